/*
 * Shows media items in a RecyclerView as cards, each with the first file's picture and the item's
 * title. onCreateViewHolder inflates item_popular_news. onBindViewHolder passes the item at that
 * position to SimpleViewHolder.bindData. Tapping a card reports the holder's adapter position to
 * the OnItemClickListener. The list is fixed at construction.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.belreria.ae.R
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.webservices.medialist.MediaData

import java.util.ArrayList

class PopularNewsAdapter(
    newsList: List<MediaData>?,
    context: Context,
    onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<PopularNewsAdapter.SimpleViewHolder>() {

    /**
     * Starts empty and is replaced only by a non-null list given to the constructor.
     */
    private var models: List<MediaData> = ArrayList()
    private val mContext: Context
    var onItemClickListener: OnItemClickListener

    inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mcv_pop_cat: MaterialCardView = itemView
            .findViewById(R.id.mcv_pop_cat)
        var iv_popular_news_icn: AppCompatImageView = itemView
            .findViewById(R.id.iv_popular_news_icn)
        var tv_pop_news_title: AppCompatTextView = itemView
            .findViewById(R.id.tv_pop_news_title)

        fun bindData(category: MediaData) {
            // A failure while binding is printed and swallowed. Later steps for this row, such as
            // setting the title or the click handler, are skipped.
            try {
                // Only the first file's URL is shown. A null or empty files list loads nothing,
                // which clears the picture of the row's earlier story.
                Glide.with(mContext).load(category.files?.firstOrNull()?.file_url)
                    .into(iv_popular_news_icn)
                tv_pop_news_title.text = category.title
                mcv_pop_cat.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The position is read at tap time. It may be RecyclerView.NO_POSITION
                        // (-1) if the row has no current position.
                        onItemClickListener.onItemClick(view, adapterPosition)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_popular_news,
            parent,
            false
        )
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        holder.bindData(models[position])
    }

    override fun getItemCount(): Int {
        return models.size
    }

    companion object {
        private val TAG = PopularNewsAdapter::class.java.name
        /**
         * Equivalent to calling the constructor with the same arguments.
         */
        fun newInstance(newsList: List<MediaData>?, context: Context, onItemClickListener: OnItemClickListener) = PopularNewsAdapter(newsList, context, onItemClickListener)
    }

    init {
        // With a null list, models stays empty and getItemCount returns 0.
        newsList?.let { models = it }
        mContext = context
        this.onItemClickListener = onItemClickListener
    }
}
