/*
 * Shows company categories in a RecyclerView, with each row holding an icon loaded by Glide, a
 * name, and a count followed by the LanguagePack label for "Companies". The rows come from models,
 * which the constructor sets and updateList replaces whole, and each bind reads one entry by
 * position. Tapping a row's parent layout passes the tapped view and the holder's current position
 * to the caller's listener, which must map that position back to its own list.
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

class CompaniesListAdapter(
    catagories: ArrayList<CompanyCategoryItemModel.Data>?,
    private val mContext: Context, var onItemClickListener: OnItemClickListener
    ) :
    RecyclerView.Adapter<CompaniesListAdapter.SimpleViewHolder>() {
    /**
     * Starts empty so that a null constructor list gives zero rows instead of failing. A non-null
     * list is kept as the same object, so later changes to it show up only after a notify call.
     */
    private var models = ArrayList<CompanyCategoryItemModel.Data>()

    init {
        if (catagories != null) {
            models = catagories
        }
    }

    inner class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var category_parent_layout: RelativeLayout =
            itemView.findViewById(R.id.category_parent_layout)
        var top_layout_category_icon: AppCompatImageView =
            itemView.findViewById(R.id.top_layout_category_icon)
        var tv_pop_cat_title: AppCompatTextView = itemView.findViewById(R.id.tv_pop_cat_title)
        var tv_pop_cat_post_count: AppCompatTextView =
            itemView.findViewById(R.id.tv_pop_cat_post_count)


        fun bindData(article: CompanyCategoryItemModel.Data) {

            // The image and the text are bound in separate try blocks, so a failed image load
            // still leaves the name and count on screen.
            try {
                Glide.with(mContext).load(article.getImage()).into(top_layout_category_icon)

            } catch (exception: Exception) {
                exception.printStackTrace()

            }
            try {
                tv_pop_cat_title.text = article.getName()
                // Example: a count of 12 shows as "12", a space, then the label looked up for
                // Companies.
                tv_pop_cat_post_count.text = "${ article.getCount()} ${
                    LanguagePack.getString(
                        "Companies"
                    )
                }"
            } catch (exception: Exception) {
                exception.printStackTrace()

            }

            category_parent_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // adapterPosition is read when the tap happens rather than at bind time, so it
                    // follows rows that have moved. It is NO_POSITION (-1) if the row is being
                    // removed.
                    onItemClickListener.onItemClick(view, adapterPosition)
                }

            })
        }
    }


    companion object {
        private val TAG = CompaniesListAdapter::class.java.name
        fun newInstance(catagories: ArrayList<CompanyCategoryItemModel.Data>?, context: Context, onItemClickListener: OnItemClickListener) = CompaniesListAdapter(catagories, context, onItemClickListener)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_companies_list_item_dashboard, parent, false)
        return SimpleViewHolder(view)
    }



    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        holder.bindData(models[position])
    }

    override fun getItemCount(): Int {
        return models.size
    }


    fun updateList(mList: java.util.ArrayList<CompanyCategoryItemModel.Data>) {

        // Swaps in the new list reference and redraws every row, with no per-item change
        // animations.
        this.models=mList;
        notifyDataSetChanged();
    }


}
