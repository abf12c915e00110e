/*
 * Supplies the pages of a looping banner pager. LoopingPagerAdapter calls inflateView to create a
 * page from banner_item and bindView to fill it for an index into arrayList. bindView loads that
 * product's image with Picasso, crops it to fill the view, and reports a tap with that same index
 * to the OnItemClickListener. destroyItem detaches a page's view from the pager container.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.asksira.loopingviewpager.LoopingPagerAdapter
import com.belreria.ae.R
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.webservices.productlist.ProductsData
import com.squareup.picasso.Picasso

import java.util.ArrayList

class ImagesAdapter(var arrayList: ArrayList<ProductsData>, var context: Context,var onItemClickListener: OnItemClickListener) : LoopingPagerAdapter<ProductsData>(context, arrayList, true) {

    override fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View {
        val view = LayoutInflater.from(container.context).inflate(R.layout.banner_item, container, false)
        return view
    }

    override fun bindView(convertView: View, listPosition: Int, viewType: Int) {
        val imageview = convertView.findViewById<AppCompatImageView>(R.id.banner_image)
        imageview.scaleType = ImageView.ScaleType.CENTER_CROP

        Picasso.get().load(arrayList[listPosition].image).into(imageview)
        imageview.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                onItemClickListener.onItemClick(v,listPosition)
            }

        })
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The object passed in is the page View created by inflateView, so it is cast and removed
        // from the container.
        container.removeView(obj as View)

    }
}
