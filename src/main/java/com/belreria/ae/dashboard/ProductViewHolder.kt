/*
 * Holds one image row's view, finding its image view once when the holder is created.
 */
package com.belreria.ae.dashboard

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R

class ProductViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    val categoryIcon: AppCompatImageView = v.findViewById(R.id.dashboard_item_image_view)

}
