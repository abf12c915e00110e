/*
 * Shows MediaData entries as bottom banner cards with the first attached file's image and the
 * entry's title and name. RecyclerView inflates item_bottom_vip_ads for each holder and calls
 * onBindViewHolder, which passes the entry at that position to bindData. bindData loads the image
 * through Glide using the constructor's context, then sets both texts with a black shadow and
 * sends card taps to the OnItemClickListener with the row position. Image loading and text binding
 * run in separate try blocks, so one failing does not stop the other.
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
import com.belreria.ae.webservices.medialist.MediaData

class BannerBottomAdapter(
    banners: ArrayList<MediaData>,
    context: Context,
    onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<BannerBottomAdapter.SimpleViewHolder>() {
    private var models: List<MediaData> = ArrayList()
    private val mContext: Context
    var onItemClickListener: OnItemClickListener

    companion object {
        private val TAG = BannerBottomAdapter::class.java.name
        /**
         * Does the same as calling the constructor directly; it only forwards the three arguments.
         */
        fun newInstance(banners: ArrayList<MediaData>, context: Context, onItemClickListener: OnItemClickListener) = BannerBottomAdapter(banners, context, onItemClickListener)
    }

    init {
        models = banners
        mContext = context
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_vip_ads, parent, false)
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
        /**
         * The field is named rl_banner but is bound to the cl_banner id of the inflated layout.
         */
        var rl_banner: ConstraintLayout = itemView.findViewById(R.id.cl_banner)
        var iv_banner: AppCompatImageView = itemView.findViewById(R.id.iv_banner)
        var tv_content_title: AppCompatTextView = itemView.findViewById(R.id.tv_content_title)
        var tv_content_des: AppCompatTextView = itemView.findViewById(R.id.tv_content_des)

        fun bindData(article: MediaData) {
            try {
                // Only the first file is used. If files is null the !! throws, and if it is empty
                // the [0] index throws; either way the catch below leaves the image unloaded.
                Glide.with(mContext).load(article.files!![0].file_url).into(iv_banner)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // Kept apart from the image block, so an entry with, for example, an empty files list
            // still gets its title, name, shadow and click listener.
            try {
                tv_content_title.setText(article.title)
                tv_content_des.setText(article.name)
                // Adds a black shadow with a 1.3 px radius, offset 1 px right and 1 px down, to
                // both text views.
                tv_content_title.setShadowLayer(1.3f, 1f, 1f, Color.parseColor("#000000"))
                tv_content_des.setShadowLayer(1.3f, 1f, 1f, Color.parseColor("#000000"))
                rl_banner.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The position is read on each tap, not captured at bind time.
                        onItemClickListener.onItemClick(view, adapterPosition)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
