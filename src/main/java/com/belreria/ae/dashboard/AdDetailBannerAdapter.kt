/*
 * Shows each Article.Files entry of a list as a row with the file's image, plus title and time
 * text looked up in LanguagePack. The constructor stores the list, a context and a click listener.
 * RecyclerView then calls onCreateViewHolder to inflate item_ads_details for each holder and
 * onBindViewHolder to pass the entry at a position to the holder's bindData. bindData loads the
 * image through Glide with the stored context and reports row taps, with the tapped view and
 * position, to the shared OnItemClickListener.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belreria.ae.R
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.webservices.article.Article

class AdDetailBannerAdapter(
    arrayList: ArrayList<Article.Files>,
    context: Context,
    onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<AdDetailBannerAdapter.SimpleViewHolder>() {
    /**
     * Points at the caller's list itself, not a copy, so later changes the caller makes to it are
     * what getItemCount and onBindViewHolder read.
     */
    private var models: List<Article.Files> = ArrayList()
    private val mContext: Context
    var onItemClickListener: OnItemClickListener

    companion object {
        private val TAG = AdDetailBannerAdapter::class.java.name
    }

    init {
        models = arrayList
        mContext = context
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ads_details, parent, false)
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
        var rl_banner: RelativeLayout = itemView.findViewById(R.id.rl_banner)
        var iv_banner: AppCompatImageView = itemView.findViewById(R.id.iv_banner)
        var tv_content_title: AppCompatTextView = itemView.findViewById(R.id.tv_content_title)
        var tv_time: AppCompatTextView = itemView.findViewById(R.id.tv_time)

        fun bindData(productData: Article.Files) {
            try {
                Glide.with(mContext).load(productData.file_url).into(iv_banner)
                // Every row gets the same title and time, because both come from fixed
                // LanguagePack keys rather than from the file.
                tv_content_title.text = LanguagePack.getString("Lorem_Ipsum_short")
                tv_time.text = LanguagePack.getString("2_hours_ago")
                rl_banner.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The position is read when the tap happens, not when the row is bound, so
                        // it matches the row's current place in the list.
                        onItemClickListener.onItemClick(view, adapterPosition)
                    }
                })
            } catch (e: Exception) {
                // Any failure is only printed, and the steps after the failing one are skipped for
                // this bind.
                e.printStackTrace()
            }
        }
    }
}
