/*
 * Pages through a list of image URLs, one full-size, center-cropped ImageView per page loaded with
 * Picasso. A tap on a page reports that page's index to the OnItemClickListener.
 */
package com.belreria.ae.dashboard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.belreria.ae.interfaces.OnItemClickListener
import com.squareup.picasso.Picasso

class SliderAdvertiserAdapter(
  var arrayList: ArrayList<String>,
  var context: Context,
  var onItemClickListener: OnItemClickListener
  ): PagerAdapter() {


  /**
   * The ImageView returned by instantiateItem serves as its own page key.
   */
  override fun isViewFromObject(view: View, obj: Any): Boolean {
   return view == obj
  }

  override fun getCount(): Int {
    return arrayList.size
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val imageView = ImageView(context)
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
    Picasso.get().load(arrayList[position].toString()).into(imageView)
    container.addView(imageView)
    imageView.setOnClickListener(View.OnClickListener {
      onItemClickListener.onItemClick(it,position)
    })
    return imageView
  }

  /**
   * Removes the same ImageView that instantiateItem added for this page.
   */
  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    container.removeView(`object` as View)
  }
}
