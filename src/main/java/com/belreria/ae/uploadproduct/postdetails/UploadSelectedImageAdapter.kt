package com.belreria.ae.uploadproduct.postdetails

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belreria.ae.R
import com.belreria.ae.dashboard.ProductViewHolder

/**
 * The pictures picked for the ad, in a horizontal strip of the ad form: cropped files and, when an
 * ad is edited, the server's image URLs. The list is kept by reference; UploadProductDetail adds
 * to it and notifies.
 */
class UploadSelectedImageAdapter(val items: ArrayList<Uri>) : RecyclerView.Adapter<ProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.product_image_adapter, parent, false)
        return ProductViewHolder(v)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        Glide.with(holder.categoryIcon.context)
            .load(items[position])
            .into(holder.categoryIcon)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
