/*
 * Shows categories in a RecyclerView, one card per category with a picture, a tinted icon, a name
 * and a post count. The list is taken once, at construction, and nothing in the adapter changes it
 * afterwards. onCreateViewHolder inflates item_popular_categories. onBindViewHolder then hands the
 * category at that position to SimpleViewHolder.bindData. A tap on a card goes to the
 * OnItemClickListener with the holder's adapter position, so the caller maps that index back into
 * its own list.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.belreria.ae.R
import com.belreria.ae.appconfig.Category
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.utils.LanguagePack

import java.util.ArrayList

class PopularCategoriesAdapter(
    categories: List<Category>?,
    context: Context,
    onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<PopularCategoriesAdapter.SimpleViewHolder>() {

    /**
     * Holds the caller's list as passed in, so its size is what getItemCount reports.
     */
    private var models: List<Category> = ArrayList()
    private val mContext: Context
    var onItemClickListener: OnItemClickListener

    inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mcv_pop_cat: MaterialCardView = itemView
            .findViewById(R.id.mcv_pop_cat)
        var iv_popular_cat_icn: AppCompatImageView = itemView
            .findViewById(R.id.iv_popular_cat_icn)
        var tv_pop_cat_title: AppCompatTextView = itemView
            .findViewById(R.id.tv_pop_cat_title)
        var tv_pop_cat_post_count: AppCompatTextView = itemView
            .findViewById(R.id.tv_pop_cat_post_count)

        fun bindData(category: Category) {
            // An exception anywhere in binding is printed and not rethrown. The steps after the
            // failing one are skipped for this row.
            try {
                mcv_pop_cat.setCardBackgroundColor(
                    mContext.resources.getColor(R.color.white)
                )
                Glide.with(mContext).load(category.picture)
                    .into(iv_popular_cat_icn)
                // Color.parseColor needs "#RRGGBB", "#AARRGGBB" or a named colour. Other text
                // throws; the icon then goes untinted, and the title, count and click are still set.
                try {
                    iv_popular_cat_icn.setColorFilter(Color.parseColor(category.color))
                } catch (e: Exception) {
                    iv_popular_cat_icn.clearColorFilter()
                }
                tv_pop_cat_title.text = category.name
                // Both branches build the same text: the count, a space, then what LanguagePack
                // returns for "Posts". For example, 12 gives "12 " followed by that string.
                if (category.count == 0) {
                    tv_pop_cat_post_count.text =
                        category.count.toString() + " " + LanguagePack.getString("Posts")
                } else {
                    tv_pop_cat_post_count.text =
                        category.count.toString() + " " + LanguagePack.getString("Posts")
                }
                mcv_pop_cat.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // adapterPosition is read when the tap happens, not at bind time. It is
                        // RecyclerView.NO_POSITION (-1) if the row has no current position.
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
            R.layout.item_popular_categories,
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
        private val TAG = PopularCategoriesAdapter::class.java.name
        /**
         * Builds the adapter exactly as the constructor would, with the same three arguments.
         */
        fun newInstance(categories: List<Category>?, context: Context, onItemClickListener: OnItemClickListener) = PopularCategoriesAdapter(categories, context, onItemClickListener)
    }

    init {
        // A null list leaves the empty ArrayList in place, so getItemCount returns 0 and no rows
        // are shown.
        categories?.let { models = it }
        mContext = context
        this.onItemClickListener = onItemClickListener
    }
}
