/*
 * Shows product listings as cards on the job category screen. Each row gets the product name, a
 * posted-on label followed by the date, the city, and an HTML description rendered with inline
 * images through URLImageParser. Tapping either the read-more label or the whole card sends the
 * product's id, name, username, favorite flag and job category to the click listener. Every view
 * type uses the same layout and holder, and labels come from LanguagePack.
 */
package com.belreria.ae.dashboard

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.belreria.ae.R
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.webservices.productlist.ProductsData
import com.belreria.ae.widgets.htmlcontent.URLImageParser

class ProductJobCategoryItemAdapter constructor(
    private val dashboardItemList: List<ProductsData>,
    private val onProductItemClickListener: OnProductItemClickListener,
    private val context: ProductByJobCategoryActivity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The viewType is ignored, so every holder is a DashboardListItemLayoutItem and the
            // cast in onBindViewHolder holds.
            return DashboardListItemLayoutItem(R.layout.product_by_job_category, parent)
    }

    override fun getItemCount(): Int {
        return dashboardItemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataModel = dashboardItemList[position]
            (holder as DashboardListItemLayoutItem).apply {
                dashboard_title!!.text = dataModel.productName
                // The label and the date are joined with no separator added.
                dashboard_item_date!!.text = LanguagePack.getString("key_posted_on")+dataModel.createdAt
                dashboard_item_city!!.text = dataModel.city
                // Links only respond to taps once LinkMovementMethod is set, so anchors in the
                // HTML description become clickable.
                listItemDescription!!.setLinksClickable(true)
                listItemDescription!!.setMovementMethod(LinkMovementMethod.getInstance())
                // A new parser is made on every bind and tied to this row's TextView, so images it
                // fetches are drawn into the current row.
                var urlImageParser: URLImageParser = URLImageParser(listItemDescription!!, context)
                // A missing description renders as empty and shows the fallback text.
                val spanned = getDescription(dataModel.description ?: "", urlImageParser)
                if (spanned != null) {
                    // A description that renders only whitespace, such as an empty paragraph,
                    // trims to nothing and falls back to the no-description text.
                    if (!spanned.toString().trim().isNullOrEmpty()) {
                        listItemDescription!!.text = spanned
                    }else{
                        listItemDescription!!.text = LanguagePack.getString("No description for this Ad")
                    }
                }else{
                    listItemDescription!!.text = LanguagePack.getString("No description for this Ad")
                }
                txt_readmore!!.text = LanguagePack.getString("key_read_more")
                txt_readmore!!.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if(onProductItemClickListener!=null){
                            // jobCategory must be non-null when tapped, otherwise the !! throws.
                            onProductItemClickListener.onProductItemClicked(dataModel.id, dataModel.productName, dataModel.username,dataModel.favorite, dataModel.jobCategory!!)
                        }
                    }

                })
                // The whole card triggers the same callback as the read-more label.
                dashboard_item_card_view_layout!!.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if(onProductItemClickListener!=null){
                            onProductItemClickListener.onProductItemClicked(dataModel.id, dataModel.productName, dataModel.username,dataModel.favorite, dataModel.jobCategory!!)
                        }
                    }

                })
            }
    }

    private fun getDescription(description: String?, urlImageParser: URLImageParser): Spanned {
        // From API 24 the heading line-break flag is passed; older versions use the overload
        // without flags.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(description, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING, urlImageParser, null)

        } else {
            Html.fromHtml(description, urlImageParser, null)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The data's itemType is reported to RecyclerView, which keeps a separate recycling pool
        // for each distinct value.
        return dashboardItemList[position].itemType
    }

    /**
     * Each view is looked up once when the holder is created and reused on every bind.
     */
    private inner class DashboardListItemLayoutItem constructor(@LayoutRes id: Int, parent: ViewGroup) : BaseVH(id, parent) {
        var dashboard_title: AppCompatTextView? = findViewById(R.id.dashboard_title)
        var listItemDescription: AppCompatTextView? = findViewById(R.id.dashboard_item_description)
        var dashboard_item_date: AppCompatTextView? = findViewById(R.id.dashboard_item_date)
        var dashboard_item_city: AppCompatTextView? = findViewById(R.id.dashboard_item_city)
        var txt_readmore: AppCompatTextView? = findViewById(R.id.txt_readmore)
        var dashboard_item_card_view_layout: MaterialCardView? = findViewById(R.id.dashboard_item_card_view_layout)
    }

    /**
     * The layout is inflated without attaching it to the parent, since RecyclerView attaches item
     * views itself.
     */
    abstract inner class BaseVH constructor(@LayoutRes id: Int, parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(id, parent, false)) {

        /**
         * The result is cast to whatever view type the caller declares, so a wrong declared type
         * fails at the use site.
         */
        fun <T : View> findViewById(@IdRes id: Int): T = this.itemView.findViewById(id)
    }

    enum class DashboardItemTypes constructor(val type: Int) {
        TOP_LAYOUT(0),
        LIST_ITEM(1);

        companion object {
            /**
             * The search is linear over the values; an unmatched number such as 5 falls back to
             * TOP_LAYOUT.
             */
            internal fun getByVal(type: Int): DashboardItemTypes {
                DashboardItemTypes.values().forEach {
                    if (type == it.type) return it
                }
                return TOP_LAYOUT
            }
        }
    }

}
