/*
 * Shows a list of company products as RecyclerView rows, each with a price, a name and the first
 * image. Every row uses one holder type whose views are looked up once when it is built.
 * onBindViewHolder fills them for the product at that position and sets a click handler that
 * passes that product to the listener. The price text puts the formatted amount before the
 * currency code for the "en" language code, and after it for every other code.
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
import com.belreria.ae.R
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.convertCurrencyFormat
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductListData

class CompanyProductListItemAdapter(private val dashboardItemList: List<CompanyProductListData.Data>, private val onCompanyProductItemClickListener: OnCompanyProductItemClickListener, private val isFromMyProduct: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class DashboardItemTypes(val type : Int){
        TOP_LAYOUT(0),
        LIST_ITEM(1);

        internal companion object {
            /**
             * Returns the entry whose type equals the given number and falls back to TOP_LAYOUT
             * for any other, so getByVal(1) gives LIST_ITEM and getByVal(7) gives TOP_LAYOUT.
             */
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
     * The view type is not read: every row inflates the same product layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DashboardListItemLayoutItem(R.layout.company_product_list_item, parent)
    }

    override fun getItemCount(): Int {
        return dashboardItemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataModel = dashboardItemList[position]
            val dashboardListItemLayoutItem = holder as DashboardListItemLayoutItem
            dashboardListItemLayoutItem.dashboardItemUrgentTagTextView?.visibility =
                View.GONE
            // Starts empty so a missing currency code still builds a price string; with no code
            // the text is the formatted amount followed by a lone space.
            var currencyCode = ""
            if(dataModel.currency_code != null){
                currencyCode = Utility.decodeUnicode(dataModel.currency_code!!)
            }
            // Only the exact string "0" or no price shows the no-price text; any other string,
            // such as "0.00", goes through currency formatting.
            if(dataModel.price != "0" && dataModel.price != null) {
                // If formatting throws, the price text is left unchanged, so a reused row keeps
                // what it showed before.
                try{
                    // Only the exact code "en" gives amount then code, such as "<amount> X" for
                    // code X; any other language gives "X <amount>".
                    if(SessionState.getInstance().selectedLanguageCode == "en"){
                        dashboardListItemLayoutItem.dashboard_price?.text = dataModel.price!!.convertCurrencyFormat() + ' ' + currencyCode
                    } else {
                        dashboardListItemLayoutItem.dashboard_price?.text = currencyCode + ' ' + dataModel.price!!.convertCurrencyFormat()
                    }
                }
                catch (ex: Exception){

                }
            } else {
                dashboardListItemLayoutItem.dashboard_price?.text = LanguagePack.getString("No price available")
            }

        try{
            dashboardListItemLayoutItem.dashboard_title?.text = dataModel.name
        }
        catch (ex : Exception){
        }

        // Only the first image is loaded. A null or empty images list loads nothing, which
        // clears the picture of the row's earlier product.
        try{
            Glide.with(dashboardListItemLayoutItem.listItemImageView!!.context)
                .load( dataModel.images.firstOrNull())
                .apply(
                    RequestOptions()
                        .fitCenter()

                )
                .into(dashboardListItemLayoutItem.listItemImageView!!)
        }
        catch (ex : Exception){

        }

        // Set again on every bind, so the listener is replaced with one that captures this
        // position's product and a reused row never reports the product it showed earlier.
        dashboardListItemLayoutItem.itemView.setOnClickListener {
            onCompanyProductItemClickListener.onCompanyProductItemClicked(dataModel)
        }
    }

    /**
     * Inflates the given layout with the parent's context without attaching it, since RecyclerView
     * adds the row view itself.
     */
    abstract inner class BaseVH(layout: Int, viewGroup: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(viewGroup.context).inflate(layout, viewGroup, false)
    ) {
        /**
         * The cast is unchecked, so a view of another type only fails where the result is stored
         * in a typed property.
         */
        fun <T : View> findViewById(id: Int): T {
            return itemView.findViewById(id) as T
        }
    }

    /**
     * Looks up the image, title, price and card views once at creation; a missing id leaves that
     * property null, and the safe calls or surrounding try blocks in binding skip it.
     */
    private inner class DashboardListItemLayoutItem(layout: Int, viewGroup: ViewGroup) : BaseVH(layout, viewGroup) {
        var dashboardItemUrgentTagTextView: AppCompatTextView? = null
        var listItemImageView: ImageView? = this.findViewById(R.id.dashboard_item_image_view)
        var dashboard_title: AppCompatTextView? = this.findViewById(R.id.dashboard_title)
        var dashboard_price: AppCompatTextView? = this.findViewById(R.id.dashboard_price)
        var dashboardItemCardView: CardView? = this.findViewById(R.id.dashboard_item_card_view)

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
