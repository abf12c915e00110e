/*
 * Holds the name text, icon, count text and card views of a row inflated from
 * upload_sub_category_adapter, each found by id once per holder; these are the same ids that the
 * sub-category rows look up.
 */
package com.belreria.ae.uploadproduct.categoryselection

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.belreria.ae.R

class UploadSubInSubCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val categoryName: AppCompatTextView = view.findViewById(R.id.top_layout_category_text)
    val categoryIcon: AppCompatImageView = view.findViewById(R.id.top_layout_category_icon)
    val counter: AppCompatTextView = view.findViewById(R.id.txtSubCatCount)
    val categoryParentLayout: MaterialCardView = view.findViewById(R.id.cardview)
}
