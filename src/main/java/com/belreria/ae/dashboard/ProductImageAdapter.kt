/*
 * Binds a list of image names to rows, loading each with Glide from the path prefix joined to the
 * name. A tap on the image is passed to the parent activity's onclickItem with the row's position.
 */
package com.belreria.ae.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belreria.ae.R

class ProductImageAdapter(val path: String, val items: List<String>, val parentActivity: DashboardProductDetailActivity)  : RecyclerView.Adapter<ProductViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val v =   LayoutInflater.from(parentActivity).inflate(R.layout.product_image_adapter, parent, false)
        return ProductViewHolder(v)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val image = items[position]
        // The URL is path and name concatenated with no separator added, so any separator must
        // already end the path.
        Glide.with(holder.categoryIcon.context)
            .load(path+image )
            .into(holder.categoryIcon)
        // Set custom click action to the image view.
        holder.categoryIcon.setOnClickListener {
            // The position is captured when the row is bound.
            parentActivity.onclickItem(position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
