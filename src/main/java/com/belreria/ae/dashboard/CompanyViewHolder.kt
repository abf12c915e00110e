/*
 * Holds one row view and keeps its image view, looked up once when the holder is built, for each
 * bind.
 */
package com.belreria.ae.dashboard

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R

class CompanyViewHolder (view: View) : RecyclerView.ViewHolder(view) {
    val categoryIcon: AppCompatImageView = view.findViewById(R.id.dashboard_item_image_view)
}
