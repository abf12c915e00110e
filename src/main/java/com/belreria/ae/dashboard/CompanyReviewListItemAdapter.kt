/*
 * Shows a list of company reviews as RecyclerView rows with the reviewer's name, the comment text
 * and a star rating bar. Each row's views are looked up once when its holder is built, and
 * onBindViewHolder fills them for the review at that position. For any language code other than
 * "en" the rating bar is drawn mirrored so its stars fill from the right.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.fuzzproductions.ratingbar.RatingBar
import com.belreria.ae.R
import com.belreria.ae.utils.SessionState
import com.belreria.ae.webservices.ReviewListResponse.REviewData

class CompanyReviewListItemAdapter(private val reviewList: List<REviewData.Data>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class DashboardItemTypes(val type : Int){
        TOP_LAYOUT(0),
        LIST_ITEM(1);

        internal companion object {
            internal fun getByVal(type : Int) : DashboardItemTypes{
                values().forEach{
                    if(type == it.type){
                        return it
                    }
                }
                return TOP_LAYOUT
            }
        }
    }

    /**
     * Every view type inflates the same review layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DashboardListItemLayoutItem(R.layout.review_list_item, parent)
    }

    override fun getItemCount(): Int {
        return reviewList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataModel = reviewList[position]
        val dashboardListItemLayoutItem = holder as DashboardListItemLayoutItem

        // These two views use !! outside any try, so a layout without them throws during binding.
        dashboardListItemLayoutItem.dashboard_title!!.text = dataModel.username


        dashboardListItemLayoutItem.txtReviewText!!.text = dataModel.comments

        try{
            // The rating string is parsed to a float, so "4.5" shows four and a half stars; a null
            // or non-numeric rating is caught and the bar keeps its earlier value.
            dashboardListItemLayoutItem.review_rating_bar?.setRating(dataModel.rating!!.toFloat())
        }
        catch (ex: Exception){

        }

        try{
            if(SessionState.getInstance().selectedLanguageCode == "en"){
                // Both branches set both values so a reused holder never keeps a mirror from an
                // earlier bind.
                dashboardListItemLayoutItem.review_rating_bar?.scaleY = 1f
                dashboardListItemLayoutItem.review_rating_bar?.rotation = 0f

            } else {
                // A 180 degree turn flips both axes and the negative vertical scale undoes the
                // vertical flip, leaving a left-right mirror.
                dashboardListItemLayoutItem.review_rating_bar?.scaleY = -1f
                dashboardListItemLayoutItem.review_rating_bar?.rotation = 180f

            }
        }
        catch (ex : Exception){

        }
    }

    abstract inner class BaseVH(layout: Int, viewGroup: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(viewGroup.context).inflate(layout, viewGroup, false)
    ) {
        fun <T : View> findViewById(id: Int): T {
            return itemView.findViewById(id) as T
        }
    }

    private inner class DashboardListItemLayoutItem(layout: Int, viewGroup: ViewGroup) : BaseVH(layout, viewGroup) {
        var dashboard_title: AppCompatTextView? = this.findViewById(R.id.dashboard_title)
        var txtReviewText: AppCompatTextView? = this.findViewById(R.id.txtReviewText)
        var review_rating_bar: RatingBar? = this.findViewById(R.id.review_rating_bar)


    }

    private fun getHighlightedTypeFace(context: Context): Typeface? {
        return ResourcesCompat.getFont(context, R.font.museo_bold)
    }

    private fun getNormalTypeFace(context: Context): Typeface? {
        return ResourcesCompat.getFont(context, R.font.roboto_regular)
    }

    private fun Resources?.getColor(colorCode: Int): Int? {
       return if(this != null){
            getColor(colorCode)
        } else {
            null
        }
    }
}
