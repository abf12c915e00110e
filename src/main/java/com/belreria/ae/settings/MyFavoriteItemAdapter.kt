package com.belreria.ae.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belreria.ae.R
import com.belreria.ae.appconfig.AppConfigDetail
import com.belreria.ae.dashboard.DashboardDetailModel
import com.belreria.ae.dashboard.OnProductItemClickListener
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.checkIfNumber
import com.belreria.ae.utils.convertCurrencyFormat

/**
 * The user's favourite ads, in the same row layout as the category lists. Every row is a
 * favourite, so a tap reports favoriteFlag true. The list is kept by reference; MyFavoritesActivity
 * adds pages to it and notifies.
 */
class MyFavoriteItemAdapter(
    private val favoriteItemList: ArrayList<DashboardDetailModel>,
    private val onProductItemClickListener: OnProductItemClickListener
) : RecyclerView.Adapter<MyFavoriteItemAdapter.FavoriteViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.product_by_category, parent, false)
        return FavoriteViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        val dataModel = favoriteItemList[position]
        holder.dashboard_title.text = dataModel.product_name ?: dataModel.title
        holder.listItemDistance.text = dataModel.location
        // Brackets around the picture name are stripped, as in the category list.
        Glide.with(holder.listItemImageView.context)
            .load(dataModel.picture?.replace("[", "")?.replace("]", ""))
            .apply(RequestOptions().fitCenter().dontAnimate())
            .into(holder.listItemImageView)
        // A numeric price is shown with its currency, after it in English and before it in the
        // other languages. Any other price shows the no-price text.
        if (!dataModel.price.isNullOrEmpty() && checkIfNumber(dataModel.price!!)) {
            var currencyCode = ""
            if (dataModel.currency != null) {
                currencyCode = Utility.decodeUnicode(dataModel.currency!!)
            }
            holder.listItemPrice.text = if (SessionState.getInstance().selectedLanguageCode == "en") {
                String.format("%s%s", convertCurrencyFormat(dataModel.price!!), currencyCode)
            } else {
                String.format("%s%s", currencyCode, convertCurrencyFormat(dataModel.price!!))
            }
        } else {
            holder.listItemPrice.text = LanguagePack.getString("key_no_price")
        }
        // Set on every bind, so a recycled row opens the ad it shows now.
        holder.itemView.setOnClickListener {
            onProductItemClickListener.onProductItemClicked(
                dataModel.productId,
                dataModel.product_name,
                dataModel.sellerUsername,
                true,
                getJobCategory(dataModel)
            )
        }
    }

    /**
     * The detail does not say whether the ad is a job ad, so the flag is taken from the ad's
     * category in the app config: "1" for a job category, "0" otherwise or when the category is
     * not found.
     */
    private fun getJobCategory(dataModel: DashboardDetailModel): String {
        val category = AppConfigDetail.category?.firstOrNull { it.id == dataModel.categoryId }
        return category?.jobCategory ?: "0"
    }

    override fun getItemCount(): Int {
        return favoriteItemList.size
    }

    class FavoriteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var listItemImageView = view.findViewById<ImageView>(R.id.listItemImageView)
        internal var dashboard_title = view.findViewById<AppCompatTextView>(R.id.dashboard_title)
        internal var listItemPrice = view.findViewById<AppCompatTextView>(R.id.dashboard_item_price)
        internal var listItemDistance =
            view.findViewById<AppCompatTextView>(R.id.dashboard_item_distance)
    }
}
