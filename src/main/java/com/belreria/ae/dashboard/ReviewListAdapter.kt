/*
 * Shows review records as RecyclerView rows, each with the user name, the comment text and a star
 * rating, laid out left-to-right or right-to-left. onCreateViewHolder inflates review_list_item
 * through BaseVH, and ReviewItemViewHolder looks up its views once, when it is built.
 * onBindViewHolder then reads the review at that position and the language code from SessionState
 * each time a row is bound. Any code other than "en" gives the row a right-to-left layout and a
 * mirrored rating bar.
 */
package com.belreria.ae.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.fuzzproductions.ratingbar.RatingBar
import com.belreria.ae.R
import com.belreria.ae.utils.SessionState
import com.belreria.ae.webservices.ReviewListResponse.REviewData

class ReviewListAdapter (
  val reviewList: ArrayList<REviewData.Data>,
  companyDetailActivity: CompanyDetailActivity,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return ReviewItemViewHolder(R.layout.review_list_item, parent)
  }

  override fun getItemCount(): Int {
    return reviewList.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val dataModel = reviewList.get(position)
    when (holder) {

      is ReviewItemViewHolder -> {
        // The layout must contain dashboard_title and txtReviewText, or the !! throws a
        // NullPointerException.
        holder.dashboard_title!!.setText(dataModel.username)
        holder.txtReviewText!!.setText(dataModel.comments)
        try {

          // A missing or unreadable rating shows no stars, not those of a recycled row.
          holder.review_rating_bar?.setRating(dataModel.rating?.toFloatOrNull() ?: 0f)
        }catch (_:Exception){}

        try {
          // The check is exact and case-sensitive. A code such as "en-US", or any other value,
          // takes the right-to-left branch.
          if (SessionState.getInstance().selectedLanguageCode.equals("en")) {
            holder.dashboard_featured_item_parent_layout?.layoutDirection=View.LAYOUT_DIRECTION_LTR
          } else {
            holder.dashboard_featured_item_parent_layout?.layoutDirection=View.LAYOUT_DIRECTION_RTL }
        } catch (ex: Exception) {
        }

        // Mirror the rating bar for right-to-left languages
        try {
          // A 180° rotation flips the bar on both axes, and scaleY = -1 undoes the vertical flip,
          // so the stars end up mirrored only horizontally. The "en" branch resets both values
          // because a recycled holder may still carry the mirrored state.
          if (SessionState.getInstance().selectedLanguageCode.equals("en")) {
            holder.review_rating_bar?.scaleY=1f
            holder.review_rating_bar?.rotation=0f
          } else {
            holder.review_rating_bar?.scaleY=-1f
            holder.review_rating_bar?.rotation=180f
          }
        } catch (ex: Exception) {
        }

      }

    }
  }

  private inner class ReviewItemViewHolder(
    id: Int,
    parent: ViewGroup

  ) : BaseVH(id, parent) {
    var dashboard_title: AppCompatTextView? = findViewById(R.id.dashboard_title)
    var txtReviewText: AppCompatTextView? = findViewById(R.id.txtReviewText)
    var review_rating_bar: RatingBar? =findViewById(R.id.review_rating_bar)
    var dashboard_featured_item_parent_layout: LinearLayout? =findViewById(R.id.dashboard_featured_item_parent_layout)

  }

  abstract inner class BaseVH(@LayoutRes id: Int, parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(id, parent, false)) {
    /**
     * T is inferred from the type of the property that receives the result. An id that is missing
     * from the layout returns null, which fits the nullable properties.
     */
    fun <T : View> findViewById(@IdRes id: Int): T {
      return itemView.findViewById(id)
    }
  }
}
