/*
 * Adapter for a banner strip of media files. Each fileData item shows the image at its file_url
 * through Glide. A play icon is shown only when the item's type is "video". Tapping the banner
 * reports the holder's position to the OnItemClickListener, and tapping the play icon asks the
 * system to open the file as an MP4 video.
 */
package com.belreria.ae.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belreria.ae.R
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.webservices.medialist.MediaData
import com.belreria.ae.webservices.medialist.fileData
import android.widget.RelativeLayout

/**
 * The Activity is kept as mContext and is used both for Glide loads and for starting the video
 * intent.
 */
class NewsDetailBannerAdapter(
    arrayList: List<fileData>,
    mlist: ArrayList<MediaData>,
    context: Activity,
    onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<NewsDetailBannerAdapter.SimpleViewHolder>() {

    private var models: List<fileData> = ArrayList()
    private var mainlist: List<MediaData> = ArrayList()

    val mContext: Context
    var onItemClickListener: OnItemClickListener = onItemClickListener

    init {
        models = arrayList
        mainlist = mlist
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_ads_details, parent, false)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
            // Only models sets the row count and content.
            holder.bindData(models.get(position))
    }

    override fun getItemCount(): Int {
        return models.size
    }

    inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rl_banner: RelativeLayout = itemView.findViewById(R.id.rl_banner)
        var iv_banner: AppCompatImageView = itemView.findViewById(R.id.iv_banner)
        var playVideo: AppCompatImageView = itemView.findViewById(R.id.playVideo)

        fun bindData(productData: fileData) {
            try {
                Glide.with(mContext).load(productData.file_url)
                    .into(iv_banner)


                // Because of toString(), a null type becomes the text "null" and hides the play
                // icon, and the match is case-sensitive.
                if (productData.type.toString() .contentEquals("video")) {
                    playVideo.setVisibility(View.VISIBLE)
                } else {
                    playVideo.setVisibility(View.GONE)
                }
                // adapterPosition is read when the banner is tapped, so it reflects the holder's
                // current position.
                rl_banner.setOnClickListener { view -> onItemClickListener.onItemClick(view, adapterPosition) }

                playVideo.setOnClickListener { view: View? ->
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(productData.file_url))
                    // Sets the same URI again together with the video/mp4 type, so apps that
                    // handle that video type are offered.
                    intent.setDataAndType(Uri.parse(productData.file_url), "video/mp4")
                    mContext.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private val TAG = NewsDetailBannerAdapter::class.java.name
    }
}
