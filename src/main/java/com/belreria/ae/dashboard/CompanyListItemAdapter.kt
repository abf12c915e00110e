/*
 * Binds company product entries into card rows that show a name, an address, a view count with a
 * label, a star rating and an image. Tapping a row reports that row's data object to the listener.
 * Every row is built from the same layout and holder class. The language code stored in
 * SessionState decides whether the rating bar is drawn mirrored.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fuzzproductions.ratingbar.RatingBar
import com.belreria.ae.R
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductData

class CompanyListItemAdapter(
    private val dashboardItemList: ArrayList<CompanyProductData.Data>,
    private val onCompanyProductItemClickListener: OnCompanyProductItemClickListener, private val isFromMyProduct: Boolean = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // viewType is not read, since every row inflates company_list_item into the same holder
        // class.
        return DashboardListItemLayoutItem(R.layout.company_list_item, parent)
    }

    override fun getItemCount(): Int {
        return dashboardItemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val dataModel = dashboardItemList[position]

        // The cast holds because onCreateViewHolder only ever creates this holder type.
        val item = holder as DashboardListItemLayoutItem

        // The !! on these views assumes the layout contains each id, and a missing view throws
        // here.
        item.dashboard_title!!.text = dataModel.getName();

        item.txtAddress!!.text = dataModel.getAddress();

        // Example: a view count of 5 shows as "5", a space, then the label looked up for Views.
        item.txtView!!.text = "${dataModel.getView()} ${
            LanguagePack.getString("Views")
        }";

        // Any exception from the rating bar is dropped here, so the rest of the row still binds.
        try {
            // A missing or unreadable rating shows no stars, not those of a recycled row.
            item.review_rating_bar?.setRating(dataModel.getRating()?.toFloatOrNull() ?: 0f);
        } catch (exception: Exception) {
        };

        item.dashboardItemUrgentTagTextView?.visibility = View.GONE

        // fitCenter scales the image to fit inside the view without cropping it.
        Glide.with(item.listItemImageView!!.context).load(dataModel.getImage())
            .apply(RequestOptions().fitCenter()).into(item.listItemImageView!!);

        item.itemView.setOnClickListener {

            // The lambda captures this row's data object, and each rebind replaces the listener,
            // so a recycled row reports its new item.
            onCompanyProductItemClickListener.onProductItemClicked(
                dataModel,
            )
        }

        // Mirror the rating bar for languages other than English
        try {
            // Both branches set scaleY and rotation, so a recycled row never keeps the other
            // language's orientation. A vertical flip followed by a 180 degree turn mirrors the
            // bar left to right. If SessionState.instance is null, the !! throws and the catch
            // leaves the bar as the recycled row last had it.
            if (SessionState.instance!!.getSelectedLanguageCode() == "en") {
                item.review_rating_bar?.scaleY = 1f
                item.review_rating_bar?.rotation = 0f
            } else {
                item.review_rating_bar?.scaleY = -1f
                item.review_rating_bar?.rotation = 180f
            }
        } catch (exception: Exception) {
        };
    }

    //Methods to get colors and typefaces
    private fun getColor(resources: Resources?, colorCode: Int): Int? {
        // Returns null when no Resources is given.
        return resources?.getColor(colorCode)
    }

    private fun getHighlightedTypeFace(context: Context): Typeface? {
        return ResourcesCompat.getFont(context, R.font.museo_bold)
    }

    private fun getNormalTypeFace(context: Context): Typeface? {
        return ResourcesCompat.getFont(context, R.font.roboto_regular)
    }

    /**
     * Inflates the given layout into parent without attaching it, because RecyclerView attaches
     * holder views itself.
     */
    abstract inner class BaseVH(id: Int, parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(id, parent, false)) {
        /**
         * The cast is unchecked, so a wrong view type fails with ClassCastException only when the
         * result is stored in a typed field.
         */
        fun <T : View> findViewById(id: Int): T {
            return itemView.findViewById<View>(id) as T;
        }
    }

    private inner class DashboardListItemLayoutItem(id: Int, parent: ViewGroup) :
        BaseVH(id, parent) {
        var listItemImageView: ImageView? = findViewById(R.id.list_item_image)
        var dashboard_title: AppCompatTextView? = findViewById(R.id.dashboard_title)
        var txtView: AppCompatTextView? = findViewById(R.id.txtView)
        var dashboardItemCardView: CardView? = findViewById(R.id.dashboard_list_item_card_view)
        var dashboardItemUrgentTagTextView: AppCompatTextView? = null;
        var review_rating_bar: RatingBar? = findViewById(R.id.review_rating_bar)
        var txtAddress: AppCompatTextView? = findViewById(R.id.txtAddress)

    }

    enum class DashboardItemTypes(private val type: Int) {
        TOP_LAYOUT(0), LIST_ITEM(1);

        fun getType(): Int {
            return type
        }

        companion object {
            /**
             * This is a linear search over the constants, and any unmatched number falls back to
             * TOP_LAYOUT. For example, 1 gives LIST_ITEM and 7 gives TOP_LAYOUT.
             */
            internal fun getByVal(type: Int): DashboardItemTypes {
                for (types in values()) {
                    if (type == types.getType()) {
                        return types;
                    }
                }
                return TOP_LAYOUT;
            }
        }
    }
}
