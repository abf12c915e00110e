/*
 * Shows a list of ProductsData rows in a RecyclerView, each row either as an empty header layout
 * or as a product card. getItemViewType hands each row's itemType to RecyclerView,
 * onCreateViewHolder turns it into a holder through DashboardItemTypes.getByVal, and
 * onBindViewHolder reads the same itemType again to fill the card with price, image, title,
 * badges, sold state and a click callback. Holders look up their child views once, when they are
 * created, through BaseVH.findViewById. The language code in SessionState chooses the badge
 * drawables and whether the currency code goes before or after the amount.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belreria.ae.R
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.checkIfNumber
import com.belreria.ae.utils.convertCurrencyFormat
import com.belreria.ae.webservices.productlist.ProductsData

/**
 * Silences the warning for the deprecated Resources.getColor and getDrawable overloads used below,
 * which take no theme.
 */
@Suppress("DEPRECATION")
class ProductCategoryItemAdapter(
    private val dashboardItemList: List<ProductsData>,
    private val onProductItemClickListener: OnProductItemClickListener,
    private val isFromMyProduct: Boolean = false
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * viewType is the raw itemType from getItemViewType, and getByVal maps any unknown value to
     * TOP_LAYOUT, so an unrecognised row gets the empty header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (DashboardItemTypes.getByVal(viewType)) {
            DashboardItemTypes.TOP_LAYOUT -> DashboardTopLayoutItem(
                R.layout.dashboard_top_item_layout,
                parent
            )
            DashboardItemTypes.LIST_ITEM -> DashboardListItemLayoutItem(
                R.layout.product_by_category,
                parent
            )
        }
    }

    override fun getItemCount(): Int {
        return dashboardItemList.size
    }

    /**
     * getItemViewType and this method both read the same row's itemType, so the holder cast in
     * each branch matches the holder that onCreateViewHolder built for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataModel = dashboardItemList[position]
        when (DashboardItemTypes.getByVal(dataModel.itemType)) {
            DashboardItemTypes.TOP_LAYOUT -> {
                // The header layout takes no data, so the cast is the only work done for it.
                holder as DashboardTopLayoutItem
            }
            DashboardItemTypes.LIST_ITEM -> {
                val dashboardListItemLayoutItem = holder as DashboardListItemLayoutItem
                dashboardListItemLayoutItem.listItemDistance.text = dataModel.location
                // jobCategory must be non-null or this throws. Rows with "1" take the second
                // branch, which falls back to a placeholder drawable when there is no picture and
                // shows the no-price label. All other rows require a picture.
                if (dataModel.jobCategory!! != "1") {
                    // Example values: "1500" is numeric and is shown formatted, null shows the
                    // localized no-price label, and "" or any non-numeric text hides the price
                    // view.
                    if (dataModel.price != null && !dataModel.price!!.isEmpty() && checkIfNumber(
                            dataModel.price!!
                        )
                    ) {
                        dashboardListItemLayoutItem.listItemPrice.text = convertCurrencyFormat(
                            dataModel.price!!
                        )
                        dashboardListItemLayoutItem.listItemPrice.visibility = View.VISIBLE
                    } else if (dataModel.price == null) {
                        dashboardListItemLayoutItem.listItemPrice.text =
                            LanguagePack.getString("key_no_price")
                        dashboardListItemLayoutItem.listItemPrice.visibility = View.VISIBLE
                    } else {
                        dashboardListItemLayoutItem.listItemPrice.visibility = View.GONE
                    }
                    // The picture string must be non-null here, and its square brackets are
                    // stripped before loading, so "[a.jpg]" loads "a.jpg". fitCenter scales the
                    // image to fit inside the view, and dontAnimate skips the crossfade.
                    val imageUrl = dataModel.picture!!
                    Glide
                        .with(dashboardListItemLayoutItem.listItemImageView.context)
                        .load(imageUrl.replace("[", "").replace("]", ""))
                        .apply(RequestOptions().fitCenter().dontAnimate())
                        .into(dashboardListItemLayoutItem.listItemImageView)
                } else {
                    if (dataModel.picture != null) {
                        val imageUrl = dataModel.picture!!
                        Glide.with(dashboardListItemLayoutItem.listItemImageView.context)
                            .load(imageUrl.replace("[", "").replace("]", ""))
                            .apply(RequestOptions().fitCenter().dontAnimate())
                            .into(dashboardListItemLayoutItem.listItemImageView)
                    } else {
                        dashboardListItemLayoutItem.listItemImageView.setImageResource(R.drawable.job_category_image)
                    }
                    // For these rows the no-price label is always set first, and the try block
                    // below replaces it when a price exists.
                    dashboardListItemLayoutItem.listItemPrice.visibility = View.VISIBLE
                    dashboardListItemLayoutItem.listItemPrice.text=LanguagePack.getString("key_no_price")
                }
                dashboardListItemLayoutItem.dashboard_title.text = dataModel.productName
                // This replaces the price text set above with the formatted amount plus the
                // currency code. When price is null, price!! throws and the catch keeps the
                // earlier text. The text is still written when the price view was hidden, but its
                // visibility is not changed.
                try {
                    // With no currency, the code is empty and the amount appears alone.
                    var currencyCode = ""
                    if (dataModel.currency != null) {
                        currencyCode =
                            Utility.decodeUnicode(dataModel.currency!!)
                    }
                    val amount: String
                    // For English the code follows the amount; for any other language it comes
                    // first.
                    amount = if (SessionState.getInstance().selectedLanguageCode == "en") {
                        String.format(
                            "%s%s",
                            convertCurrencyFormat(dataModel.price!!),
                            currencyCode
                        )
                    } else {
                        String.format(
                            "%s%s",
                            currencyCode,
                            convertCurrencyFormat(dataModel.price!!)
                        )
                    }
                    dashboardListItemLayoutItem.listItemPrice.text = amount
                } catch (e: Exception) {
                    // a missing price leaves the text set above
                }

                // The urgent tag is reset before the flags are read, because holders are reused
                // between rows.
                dashboardListItemLayoutItem.dashboardItemUrgentTagTextView?.visibility = View.GONE
                // The flag is compared case-insensitively against "1", so "1" shows the badge and
                // null or "0" hides it. The badge image is chosen by language.
                if ("1".equals(dataModel.featured, ignoreCase = true)) {
                    dashboardListItemLayoutItem.iv_featured?.visibility = View.VISIBLE
                    if (SessionState.getInstance().selectedLanguageCode == "en"){
                        dashboardListItemLayoutItem.iv_featured?.setImageResource(
                            R.drawable.ic_featured_icon_en)
                    }else{
                        dashboardListItemLayoutItem.iv_featured?.setImageResource(
                            R.drawable.ic_featured_icon_ar)
                    }

                } else {
                    dashboardListItemLayoutItem.iv_featured?.visibility = View.GONE
                }
                if ("1".equals(dataModel.urgent, ignoreCase = true)) {
                    if (dashboardListItemLayoutItem.dashboardItemFeaturedTagTextView?.text!!.isEmpty()) {
                        dashboardListItemLayoutItem.dashboardItemFeaturedTagTextView?.visibility = View.VISIBLE
                        dashboardListItemLayoutItem.dashboardItemFeaturedTagTextView?.text = LanguagePack.getString(
                            "Urgent")

                        dashboardListItemLayoutItem.dashboardItemUrgentTagTextView?.visibility = View.GONE
                    } else {
                        dashboardListItemLayoutItem.dashboardItemUrgentTagTextView?.text = LanguagePack.getString(
                            "Urgent")

                        dashboardListItemLayoutItem.dashboardItemUrgentTagTextView?.visibility = View.VISIBLE
                    }
                }
                dashboardListItemLayoutItem.dashboardItemUrgentTagTextView?.visibility = View.GONE
                dashboardListItemLayoutItem.dashboardItemFeaturedTagTextView?.visibility = View.GONE
                dashboardListItemLayoutItem.dashboardItemStatusTextView?.visibility = View.GONE
                if (dashboardListItemLayoutItem.dashboardItemFeaturedTagTextView?.text.isNullOrEmpty()) {
                    dashboardListItemLayoutItem.dashboardItemFeaturedTagTextView?.visibility = View.GONE
                }
                // Cards whose highlight is not "1", including null, get compat padding on the
                // CardView.
                if (!"1".equals(dataModel.highlight, ignoreCase = true)) {
                    dashboardListItemLayoutItem.dashboardItemCardView?.useCompatPadding = true
                }
                // The listener captures this row's dataModel, so rebinding a recycled holder
                // replaces it. jobCategory!! is evaluated when the click happens, not at bind
                // time.
                holder.itemView.setOnClickListener {
                    onProductItemClickListener.onProductItemClicked(
                        dataModel.id,
                        dataModel.productName,
                        dataModel.username,
                        dataModel.favorite,
                        dataModel.jobCategory!!
                    )
                }

                // The sold tag drawable is set by language on every bind, whether or not the tag
                // is shown.
                if (SessionState.getInstance().selectedLanguageCode == "en") {
                    dashboardListItemLayoutItem.iv_sold_tag?.setImageDrawable(
                        dashboardListItemLayoutItem.iv_sold_tag?.context?.resources?.getDrawable(
                            R.drawable.ic_sold_tag_en)
                    )
                }
                else{
                    dashboardListItemLayoutItem.iv_sold_tag?.setImageDrawable(
                        dashboardListItemLayoutItem.iv_sold_tag?.context?.resources?.getDrawable(
                            R.drawable.ic_sold_tag_ar)
                    )
                }
                // Only the exact lowercase status "sold" counts. A null status compares as not
                // equal and goes to the else branch. Both branches set every view they touch, so a
                // recycled holder never keeps the sold look from an earlier row.
                if (dataModel.status.equals("sold")){
                    dashboardListItemLayoutItem.layout_disable_background?.isVisible = true
                    dashboardListItemLayoutItem.itemView.isEnabled = false
                    dashboardListItemLayoutItem.itemView.isClickable = false
                    // This asserts that the sold tag view exists in the inflated layout.
                    dashboardListItemLayoutItem.iv_sold_tag!!.visibility = View.VISIBLE
                }
                else{
                    dashboardListItemLayoutItem.layout_disable_background?.isVisible= false
                    dashboardListItemLayoutItem.itemView.isEnabled= true
                    dashboardListItemLayoutItem.itemView.isClickable= true
                    dashboardListItemLayoutItem.iv_sold_tag!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Returns null when no Resources is passed, and otherwise the colour without a theme.
     */
    private fun getColor(resources: Resources?, colorCode: Int): Int? {
        return resources?.getColor(colorCode)
    }

    /**
     * The row's integer itemType is passed through unchanged, and onCreateViewHolder decodes it.
     */
    override fun getItemViewType(position: Int): Int {
        return dashboardItemList[position].itemType
    }

    /**
     * Ties each view type to the integer that rows carry in itemType.
     */
    enum class DashboardItemTypes(val type: Int) {
        TOP_LAYOUT(0), LIST_ITEM(1);

        companion object {
            /**
             * A linear search over the entries with a fallback: 1 gives LIST_ITEM, while 0 and any
             * other value such as 7 give TOP_LAYOUT.
             */
            internal fun getByVal(type: Int): DashboardItemTypes {
                for (dashboardItemTypes in values()) {
                    if (type == dashboardItemTypes.type) {
                        return dashboardItemTypes
                    }
                }
                return TOP_LAYOUT
            }
        }
    }

    /**
     * Looks up the card's views once, against R.layout.product_by_category. Fields typed non-null
     * need their view to be present or construction fails. Nullable fields are used with safe
     * calls in onBindViewHolder.
     */
    private inner class DashboardListItemLayoutItem(id: Int, parent: ViewGroup) :
        BaseVH(id, parent) {
        var listItemImageView: ImageView = findViewById(R.id.listItemImageView)
        var listItemPrice: AppCompatTextView = findViewById(R.id.dashboard_item_price)
        var dashboard_title: AppCompatTextView = findViewById(R.id.dashboard_title)
        var listItemDescription: AppCompatTextView = findViewById(R.id.dashboard_item_description)
        var listItemDistance: AppCompatTextView = findViewById(R.id.dashboard_item_distance)
        var dashboardFeaturedItemParentLayout: LinearLayout =
            findViewById(R.id.dashboard_featured_item_parent_layout)
        var dashboardItemFeaturedTagTextView: AppCompatTextView? =
            findViewById(R.id.dashboard_item_featured_tag_text_view)
        var dashboardItemUrgentTagTextView: AppCompatTextView? =
            findViewById(R.id.dashboard_item_urgent_tag_text_view)
        var iv_featured: AppCompatImageView? =
            findViewById(R.id.iv_featured)
        var iv_sold_tag: AppCompatImageView? =
            findViewById(R.id.iv_sold_tag)
        var dashboardItemStatusTextView: AppCompatTextView? =
            findViewById(R.id.dashboard_item_status_text_view)
        var dashboardItemCardView: CardView? = findViewById(R.id.dashboardItemCardView)
        var layout_disable_background: RelativeLayout? = findViewById(R.id.layout_disable_background)
    }

    /**
     * Holder for the header layout, which exposes no child views.
     */
    private inner class DashboardTopLayoutItem(id: Int, parent: ViewGroup) :
        BaseVH(id, parent)

    /**
     * Inflates the given layout with attachToRoot false, because RecyclerView attaches the
     * holder's view itself. parent is still passed so the root's layout params are resolved.
     */
    abstract inner class BaseVH(id: Int, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                id, parent, false
            )
        ) {
        /**
         * The type parameter is inferred from the caller's declared field type, so each lookup
         * needs no cast.
         */
        fun <T : View> findViewById(id: Int): T {
            return this.itemView.findViewById(id)
        }
    }
    /**
     * Loads the bold font resource and returns it as a Typeface.
     */
    private fun getHighlightedTypeFace(context:Context): Typeface? {
        return ResourcesCompat.getFont(context,R.font.museo_bold)
    }
    private fun getNormalTypeFace(context:Context): Typeface? {
        return ResourcesCompat.getFont(context,R.font.roboto_regular)
    }
}
