/*
 * Shows a horizontal or vertical run of images, one per string in the given array, each loaded
 * with Glide into a banner view. A null array gives an empty adapter. Tapping a banner reports the
 * holder's current adapter position to the supplied listener. Any exception while loading or
 * wiring a row is printed and that row is left as it is.
 */
package com.belreria.ae.dashboard

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belreria.ae.R
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.webservices.ReviewListResponse.CoupanData
import com.belreria.ae.webservices.medialist.MediaData
import android.widget.RelativeLayout
import java.util.ArrayList

/**
 * Coupon detail image adapter.
 */
class CoupanDetailAdapter(
    arrayList: Array<String>?,
    mlist: CoupanData.Data,
    context: Activity,
    onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<CoupanDetailAdapter.SimpleViewHolder>() {
    /**
     * Replaced only by a non-null constructor array; the row count is always this array's size.
     */
    private var models: Array<String> = emptyArray()
    private var mainlist: List<MediaData> = ArrayList()
    private val mContext: Context = context
    var onItemClickListener: OnItemClickListener
    init {
        if (arrayList != null) {
            models = arrayList
        }
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_ads_details, parent, false)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        holder.bindData(models[position])
    }

    override fun getItemCount(): Int {
        return models.size
    }

    inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var rl_banner: RelativeLayout = itemView.findViewById(R.id.rl_banner)
        private var iv_banner: AppCompatImageView = itemView.findViewById(R.id.iv_banner)
        private var playVideo: AppCompatImageView = itemView.findViewById(R.id.playVideo)


        /**
         * The string is passed straight to Glide's load, which treats it as the image source for
         * this row.
         */
        fun bindData(productData: String) {
            try {
                Glide.with(mContext)
                    .load(productData)
                    .into(iv_banner)


                rl_banner.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // adapterPosition is read when the click happens, so it matches the row's
                        // current place; it is RecyclerView.NO_POSITION (-1) if the holder is no
                        // longer bound.
                        onItemClickListener.onItemClick(view, adapterPosition)
                    }
                })


            } catch (e: Exception) {
                // Only the stack trace is printed; the view keeps whatever image and listener it
                // had.
                e.printStackTrace()
            }
        }
    }

    companion object {
        private val TAG = CoupanDetailAdapter::class.java.name
    }
}
