/*
 * Shows a row of images whose addresses are a shared path prefix joined to each item string, with
 * each image loaded by Glide. Tapping an image calls onclickItem on the owning
 * CompanyDetailActivity with that image's position.
 */
package com.belreria.ae.dashboard

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belreria.ae.R

class CompanyImageAdapter(
    val path: String,
    val items: List<String>,
    val parentActivity:CompanyDetailActivity
) :
    RecyclerView.Adapter<CompanyViewHolder>()
{
    override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
        val image:String=items[position]
        // This is plain concatenation, so path must carry its own trailing separator. For example,
        // path "img/" and item "a.jpg" load "img/a.jpg".
        Glide.with(holder.categoryIcon.context).load(path +image).into(holder.categoryIcon)

        holder.categoryIcon.setOnClickListener {
            parentActivity.onclickItem(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): CompanyViewHolder {
        val view= LayoutInflater.from(parentActivity).inflate(R.layout.product_image_adapter,parent,false)
        return CompanyViewHolder(view)
    }

    override fun getItemCount(): Int {

        return items.size
    }

}
