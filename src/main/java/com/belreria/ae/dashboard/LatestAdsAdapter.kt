/*
 * RecyclerView adapter that shows a list of ads. Each row gets an image, a title taken from the
 * ad's category, a price and a click action. The list is given to the constructor and can be
 * swapped later through updateList. Each bind reads the reading direction from SessionState and
 * uses it to decide whether the currency goes before or after the amount. A row click passes the
 * ad's id, as an Int, to the shared OnItemClickListener.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.card.MaterialCardView
import com.belreria.ae.R
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.convertCurrencyFormat
import com.belreria.ae.webservices.latestADs.LatestAdsResponse

class LatestAdsAdapter(
    lstAds: List<LatestAdsResponse>?,
    context: Context,
    onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<LatestAdsAdapter.SimpleViewHolder>() {

    /**
     * Starts empty, so a null list passed to the constructor gives zero rows instead of failing.
     */
    private var dataList: List<LatestAdsResponse> = ArrayList()
    private val mContext: Context
    var onItemClickListener: OnItemClickListener = onItemClickListener
    /**
     * Set again on every bind and shared by all holders, so it always holds the last direction
     * read.
     */
    lateinit var languageDirection:String

    init {
        if (lstAds != null) {
            this.dataList = lstAds
        }
        this.mContext = context
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SimpleViewHolder {
        val v: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_latest_ads, parent, false)
        return SimpleViewHolder(v)
    }

    override fun onBindViewHolder(
        holder: SimpleViewHolder,
        position: Int
    ) {
        // Rows are bound only on API 23 and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.bindData(dataList[position], position)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Only the list reference is replaced and the RecyclerView is not notified, so the caller must
     * trigger any redraw.
     */
    fun updateList(mLatestAdsList: java.util.ArrayList<LatestAdsResponse>) {
        this.dataList=mLatestAdsList
    }

    inner class SimpleViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var cv_ad_container: MaterialCardView
        var iv_ad_image: AppCompatImageView
        var tv_ad_title: AppCompatTextView
        var tv_ad_price: AppCompatTextView

        fun bindData(currentItem: LatestAdsResponse, position: Int) {
            try {
                languageDirection = SessionState.getInstance().getSelectedLanguageDirection()
                // The app logo is shown while the image loads and also when it fails to load,
                // including when picture is null.
                Glide.with(mContext).load(currentItem.picture).apply(
                    RequestOptions().placeholder(R.drawable.icn_app_logo).error(R.drawable.icn_app_logo)
                        .fitCenter()

                ).into(iv_ad_image)

                tv_ad_title.text = currentItem.category

                // A null currency stays an empty string, so the price text then ends or starts
                // with a single space.
                var currency: String? = ""
                if (currentItem.currency != null) {
                    currency = Utility.decodeUnicode(currentItem.currency!!)
                }

                // Price and currency order follows the reading direction
                // A missing price shows the no-price text, and the row still takes its click.
                if (currentItem.price == null) {
                    tv_ad_price.text = LanguagePack.getString("key_no_price")
                } else if(languageDirection.equals("ltr")) {
                    tv_ad_price.text = String.format(
                        "%s %s",
                        convertCurrencyFormat(currentItem.price!!),
                        currency
                    )
                } else {
                    tv_ad_price.text = String.format(
                        "%s %s",
                        currency,
                        convertCurrencyFormat(currentItem.price!!)
                    )

                }

                // The id is read and converted to Int when the row is clicked, using the item
                // captured at this bind.
                itemView.setOnClickListener { view ->
                    onItemClickListener.onItemClick(
                        view,
                        currentItem.id!!.toInt()
                    )
                }

            } catch (e: Exception) {
                // Any other bind failure is only logged. The row then keeps whatever was set
                // before the failure, possibly from a recycled item.
                e.printStackTrace()
            }
        }

        /**
         * The views are looked up once for each holder and reused whenever the holder is bound
         * again.
         */
        init {
            cv_ad_container = itemView.findViewById(R.id.cv_ad_container)
            iv_ad_image = itemView.findViewById(R.id.iv_ad_image)
            tv_ad_title = itemView.findViewById(R.id.tv_ad_title)
            tv_ad_price = itemView.findViewById(R.id.tv_ad_price)
        }
    }

    companion object {
        private val TAG = LatestAdsAdapter::class.java.name
        /**
         * Does nothing more than call the constructor with the same arguments.
         */
        fun newInstance(lstAds: List<LatestAdsResponse>?, context: Context, onItemClickListener: OnItemClickListener) = LatestAdsAdapter(lstAds, context, onItemClickListener)
    }

}
