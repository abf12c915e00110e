/*
 * Shows ProductsData items as banner cards, each with the product image, a title and a details
 * line. RecyclerView inflates item_vip_ads for each holder and calls onBindViewHolder, which
 * passes the item at that position to bindData. bindData loads the image with Glide through the
 * context given to the constructor and fills both text views. It also forwards taps on the card to
 * the OnItemClickListener with the row position. All binding steps share one try block, so an
 * early failure leaves the later views unset for that bind.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belreria.ae.R
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.webservices.productlist.ProductsData

class BannerAdapter(
    arrayList: ArrayList<ProductsData>,
    context: Context,
    onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<BannerAdapter.SimpleViewHolder>() {
    /**
     * Refers to the list that was passed in rather than a copy, so item count and binding always
     * follow the caller's current contents.
     */
    private var models: List<ProductsData> = ArrayList()
    private val mContext: Context
    var onItemClickListener: OnItemClickListener

    companion object {
        private val TAG = BannerAdapter::class.java.name
    }

    init {
        models = arrayList
        mContext = context
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vip_ads, parent, false)
        return SimpleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val data = models[position]
        holder.bindData(data)
    }

    inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rl_banner: ConstraintLayout = itemView.findViewById(R.id.rl_banner)
        var iv_banner: AppCompatImageView = itemView.findViewById(R.id.iv_banner)
        var iv_fav_unfav: AppCompatImageView = itemView.findViewById(R.id.iv_fav_unfav)
        var tv_content_title: AppCompatTextView = itemView.findViewById(R.id.tv_content_title)
        var tv_content_des: AppCompatTextView = itemView.findViewById(R.id.tv_content_des)

        fun bindData(productData: ProductsData) {
            try {
                Glide.with(mContext).load(productData.image).into(iv_banner)
                // Draws a black shadow with a 1.3 px radius, shifted 1 px right and 1 px down,
                // behind the title and details text.
                tv_content_title.setShadowLayer(1.3f, 1f, 1f, Color.parseColor("#000000"))
                tv_content_des.setShadowLayer(1.3f, 1f, 1f, Color.parseColor("#000000"))
                tv_content_title.text = productData.title
                tv_content_des.text = productData.details

                rl_banner.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // adapterPosition is looked up at tap time, so it still names the right
                        // item after items above it have been added or removed.
                        onItemClickListener.onItemClick(view, adapterPosition)
                    }
                })
            } catch (e: Exception) {
                // The error is only printed, and any steps after the one that threw are skipped
                // for this row.
                e.printStackTrace()
            }

        }
    }
}
