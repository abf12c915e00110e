/*
 * Shows a list of category entries in a RecyclerView, one row per entry, with an image loaded
 * through Glide and a title passed through LanguagePack. The constructor stores the given list in
 * models, and getItemCount and onBindViewHolder both read that same list. Taps on a row go back to
 * the supplied OnItemClickListener with the row's adapter position.
 */
package com.belreria.ae.activities

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belreria.ae.R
import com.belreria.ae.dashboard.CategoryItemModel
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.utils.LanguagePack

class CoupanFilterByAdapter(
    catagories: ArrayList<CategoryItemModel>?,
    context: Context,
    var onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<CoupanFilterByAdapter.SimpleViewHolder>() {
    /**
     * This starts as an empty list and is replaced in init by the caller's list itself, not a
     * copy. A null argument keeps it empty, so getItemCount returns 0 and no rows are built.
     */
    private var models: List<CategoryItemModel> = ArrayList<CategoryItemModel>()
    private val mContext: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.coupan_filter_adapter, parent, false)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        // The position runs from 0 up to models.size minus 1, the range that getItemCount reports.
        holder.bindData(models.get(position))
    }

    override fun getItemCount(): Int {
        return models.size
    }

    inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var category_parent_layout: LinearLayout
        var top_layout_category_icon: AppCompatImageView
        var top_layout_category_text: AppCompatTextView

        fun bindData(article: CategoryItemModel) {
            // The image load and the title load each have their own try, so a failure in one still
            // lets the other run and the click listener get set.
            try {
                Glide.with(mContext).load(article.getImage()).into(top_layout_category_icon)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                top_layout_category_text.text =
                    LanguagePack.getString(article.title)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // adapterPosition is read when the tap happens, not at bind time, so it gives the
            // row's current index. It may be RecyclerView.NO_POSITION (-1) while the row is being
            // removed.
            category_parent_layout.setOnClickListener {
                onItemClickListener.onItemClick(
                    it,
                    adapterPosition
                )
            }
        }

        /**
         * These ids must exist in the coupan_filter_adapter layout inflated in onCreateViewHolder.
         * They are looked up once per holder and then reused on every bind.
         */
        init {
            category_parent_layout = itemView.findViewById(R.id.category_parent_layout)
            top_layout_category_icon = itemView.findViewById(R.id.top_layout_category_icon)
            top_layout_category_text = itemView.findViewById(R.id.top_layout_category_text)
        }
    }

    companion object {
        private val TAG = CoupanFilterByAdapter::class.java.name
    }

    /**
     * Init blocks run after the property initializers above them, so the empty default in models
     * is replaced only when a non-null list is passed.
     */
    init {
        if (catagories != null) models = catagories
        mContext = context
    }
}
