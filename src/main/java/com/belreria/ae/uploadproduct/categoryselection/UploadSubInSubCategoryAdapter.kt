/*
 * Shows a list of SubCat items as cards in a RecyclerView, using the same row layout as the
 * sub-category list. When a card is tapped, it passes the item's id and row position to an
 * OnUploadCategorySelection.
 */
package com.belreria.ae.uploadproduct.categoryselection

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belreria.ae.R
import com.belreria.ae.appconfig.SubCat
import com.belreria.ae.uploadproduct.OnUploadCategorySelection

class UploadSubInSubCategoryAdapter(
    val items: List<SubCat>,
    val onCategorySelection: OnUploadCategorySelection
) : RecyclerView.Adapter<UploadSubInSubCategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadSubInSubCategoryViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.upload_sub_category_adapter, parent, false)

        return UploadSubInSubCategoryViewHolder(v)
    }

    override fun onBindViewHolder(holder: UploadSubInSubCategoryViewHolder, position: Int) {
        val subCategory = items[position]
        holder.categoryName.text = subCategory.name
        // With no picture set, the fixed sub_category_icon drawable is used, which also replaces
        // any image left in a recycled row.
        if (subCategory.picture != null) {
            Glide.with(holder.categoryIcon.context)
                .load(subCategory.picture).into(holder.categoryIcon)
        } else {
            holder.categoryIcon.setImageResource(R.drawable.sub_category_icon)
        }
        holder.counter.text = "" + subCategory.sub_sub_category_count

        holder.categoryParentLayout.setOnClickListener {
            if (onCategorySelection != null) {
                // The card is made non-clickable before the callback, so a second tap on it does
                // not report the same selection again.
                holder.categoryParentLayout.isClickable = false
                // The id is asserted non-null with !!, so tapping an item that has no id throws
                // here.
                onCategorySelection.onCategorySelected(subCategory.id!!, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
