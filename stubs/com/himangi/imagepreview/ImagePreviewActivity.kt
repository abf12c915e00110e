// Stand-in for ImagePreview's ImagePreviewActivity (himangipatel ImagePreview), written for this
// project: shows the images of the IMAGE_LIST extra (a list of PreviewFile) full screen in a
// ViewPager, opened on the page of the CURRENT_ITEM extra.
package com.himangi.imagepreview

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

class ImagePreviewActivity : Activity() {

    companion object {
        const val IMAGE_LIST = "IMAGE_LIST"
        const val CURRENT_ITEM = "CURRENT_ITEM"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val images = intent.getSerializableExtra(IMAGE_LIST) as? List<PreviewFile> ?: emptyList()

        val pager = ViewPager(this)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(this@ImagePreviewActivity).load(images[position].imageURL).into(imageView)
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.currentItem = intent.getIntExtra(CURRENT_ITEM, 0)
        setContentView(pager)
    }
}
