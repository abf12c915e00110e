/*
 * Shows a list of company categories in a RecyclerView, one row each with an icon loaded through
 * Glide, the category name and a count followed by the localized "Companies" word. The constructor
 * keeps the given list, or an empty one when it is null. onCreateViewHolder inflates
 * category_page_item, and onBindViewHolder picks the item at the position and hands it to the
 * holder's bindData. bindData fills the row and sends clicks on the row layout to the
 * OnItemClickListener with the clicked view and the row's adapter position.
 */
package com.belreria.ae.activities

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
import com.belreria.ae.dashboard.CompanyCategoryItemModel
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.utils.LanguagePack

class CategoryPageAdapter(
    catagories: ArrayList<CompanyCategoryItemModel.Data>?,
    context: Context,
    onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<CategoryPageAdapter.SimpleViewHolder>() {
    /**
     * Starts empty and is replaced in init only when the constructor list is non-null, so a null
     * argument gives getItemCount of 0 and no rows.
     */
    private var models = ArrayList<CompanyCategoryItemModel.Data>()
    private val mContext: Context
    var onItemClickListener: OnItemClickListener

    /**
     * The four row views are looked up once per inflated row, so each rebind only changes their
     * content.
     */
    inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var category_parent_layout: RelativeLayout
        var top_layout_category_icon: AppCompatImageView
        var tv_pop_cat_title: AppCompatTextView
        var tv_pop_cat_post_count: AppCompatTextView

        init {
            category_parent_layout = itemView.findViewById(R.id.category_parent_layout)
            top_layout_category_icon = itemView.findViewById(R.id.top_layout_category_icon)
            tv_pop_cat_title = itemView.findViewById(R.id.tv_pop_cat_title)
            tv_pop_cat_post_count = itemView.findViewById(R.id.tv_pop_cat_post_count)
        }

        fun bindData(article: CompanyCategoryItemModel.Data) {
            // Set when reporting the image failure itself fails; the texts are then skipped
            var isException = false
            try {
                // If this call throws, the exception is only logged and the name and count are
                // still set below.
                Glide.with(mContext).load(article.image)
                    .into(top_layout_category_icon)
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    isException = true
                }
            }
            if (!isException) {
                try {
                    tv_pop_cat_title.text = article.name
                    // Builds the count text by joining the count, a space and LanguagePack's
                    // "Companies" string; a count of 12 gives "12 " followed by that localized
                    // word.
                    tv_pop_cat_post_count.text =
                        article.count.toString() + " " + LanguagePack.getString("Companies")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The listener is set again on every bind and reads adapterPosition when the click
            // happens, not the position the row was bound at, so it reports where the row is at
            // that moment.
            category_parent_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onItemClickListener.onItemClick(view, adapterPosition)
                }
            })
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    init {
        if (catagories != null) {
            models = catagories
        }
        mContext = context
        this.onItemClickListener = onItemClickListener
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val row =
            LayoutInflater.from(parent.context).inflate(R.layout.category_page_item, parent, false)
        return SimpleViewHolder(row)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        // Indexes models directly, so positions must stay within getItemCount, which reads the
        // same list.
        val articles = models[position]
        holder.bindData(articles)
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return models.size
    }

    companion object {
        private val TAG = CategoryPageAdapter::class.java.name
    }
}
