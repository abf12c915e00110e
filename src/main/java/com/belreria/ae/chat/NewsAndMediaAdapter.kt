/*
 * Shows MediaData items as RecyclerView rows, each with a formatted creation time, a title and the
 * first attached file's picture, and opens a details screen when a row is tapped. Both the row
 * count and each bind read mMediaDataList, so swapping that list needs the adapter notified. A tap
 * passes the item's parent_id as "news_id" to NewsMediaDetailsActivity through DashboardActivity's
 * startActivity.
 */
package com.belreria.ae.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belreria.ae.R
import com.belreria.ae.dashboard.DashboardActivity
import com.belreria.ae.dashboard.NewsMediaDetailsActivity
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.medialist.MediaData

class NewsAndMediaAdapter(
    var mMediaDataList: List<MediaData>,
    var mOriginalValues: List<MediaData>,
    val parentActivity: DashboardActivity
) : RecyclerView.Adapter<NewsAndMediaAdapter.NewsViewHolder>() {
    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.news_media_item, parent, false)
        return NewsViewHolder(view)
    }

    // binds the data to the view and textView in each row
    override fun onBindViewHolder(newsViewHolder: NewsViewHolder, position: Int) {
        // RecyclerView only passes positions from 0 to getItemCount() minus one, so this index
        // stays within mMediaDataList.
        val mediaData = mMediaDataList[position]
        // A null created_at or a failed conversion is swallowed here, leaving the time text view
        // as it was.
        try {
            newsViewHolder.news_media_timer_text_view.text =
                Utility.convertintoTImeFormate(mediaData.created_at!!, parentActivity)
        } catch (e: Exception) {
        }
        newsViewHolder.news_media_desc_text_view.text = mediaData.title
        // A null files list throws inside this try and lands in the catch, so it gets the same
        // light gray fallback as an empty list. A recycled row's earlier picture is cleared first.
        Glide.with(newsViewHolder.news_media_user_image_view.context).clear(newsViewHolder.news_media_user_image_view)
        try {
            // Only the first entry's file_url is loaded; an item with three files shows files[0].
            if (mediaData.files!!.size > 0) {
                Glide.with(newsViewHolder.news_media_user_image_view.context)
                    .load(mediaData.files!![0].file_url)
                    .apply(RequestOptions())
                    .into(newsViewHolder.news_media_user_image_view)
            } else {
                newsViewHolder.news_media_user_image_view.setBackgroundColor(parentActivity.resources.getColor(R.color.light_gray))
            }
        } catch (e: Exception) {
            newsViewHolder.news_media_user_image_view.setBackgroundColor(parentActivity.resources.getColor(R.color.light_gray))
        }
        // The listener is set again on every bind and captures this bind's mediaData, so a
        // recycled row opens the item it now shows.
        newsViewHolder.newsMediaCardView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("news_id", mediaData.parent_id)
            parentActivity.startActivity(NewsMediaDetailsActivity::class.java, false, bundle)
        }
    }

    // total number of rows
    override fun getItemCount(): Int {
        return mMediaDataList.size
    }

    /**
     * The four views are looked up once when the holder is created, and every later bind reuses
     * them.
     */
    class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var news_media_timer_text_view =
            view.findViewById<AppCompatTextView>(R.id.news_media_timer_text_view)
        internal var news_media_desc_text_view =
            view.findViewById<AppCompatTextView>(R.id.news_media_desc_text_view)
        internal var news_media_user_image_view =
            view.findViewById<AppCompatImageView>(R.id.news_media_user_image_view)
        internal var newsMediaCardView = view.findViewById<LinearLayout>(R.id.news_media_card_view)
    }
}
