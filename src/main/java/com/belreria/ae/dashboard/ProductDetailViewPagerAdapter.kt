/*
 * Supplies one ViewPager page per image URL, inflating a page layout, loading the image with Glide
 * and opening a full-screen preview of every image when the page is tapped. Each page view is
 * added to the container when created, removed when destroyed, and is itself the key object, so
 * isViewFromObject compares by identity. The page count is the size of the list passed in, which
 * is held by reference.
 */
package com.belreria.ae.dashboard

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.himangi.imagepreview.ImagePreviewActivity
import com.himangi.imagepreview.PreviewFile
import com.belreria.ae.R
import com.belreria.ae.utils.Utility
import java.io.Serializable

public class ProductDetailViewPagerAdapter(val mContext: Activity, images :ArrayList<String>) : PagerAdapter() {
    private val images : ArrayList<String>
    init {
        this.images = images
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val layout =inflater.inflate(R.layout.product_detail_view_pager_adapter, collection, false) as ViewGroup
        val image_view = layout.findViewById(R.id.product_image_view_pager) as ImageView
        val image_counter_text_view = layout.findViewById(R.id.product_image_counter_text_view) as AppCompatTextView
        val view_counter_text_view = layout.findViewById(R.id.product_view_counter_text_view) as AppCompatTextView
        // An empty entry gets the not-available placeholder because nothing can load; a non-empty
        // one shows a progress drawable until Glide finishes.
        if (images[position].isNullOrEmpty()) {
            Glide.with(mContext).load(images[position] ).apply(RequestOptions().placeholder(R.drawable.image_not_available)).into(image_view)
        } else {
            Glide.with(mContext).load(images[position] ).apply(RequestOptions().placeholder(Utility.getCircularProgressDrawable(mContext))).into(image_view)
        }
        // The preview list is rebuilt from all images for every page, so tapping page 2 opens the
        // preview at index 2 of the full list.
        val imagesParcels = ArrayList<com.himangi.imagepreview.PreviewFile>()
        for (imageTxt in images) {
            imagesParcels.add(PreviewFile(imageTxt, ""))
        }
        // Opens the full-screen image preview at the current position
        val imageFrag = layout.findViewById(R.id.product_detail_image_parent_layout) as FrameLayout
        val context = imageFrag.context

        // No click listener is attached when the frame has no context.
        if (context != null) {
            imageFrag.setOnClickListener{
                    val intent = Intent(context, ImagePreviewActivity::class.java)
                    intent.putExtra(ImagePreviewActivity.IMAGE_LIST, imagesParcels as Serializable)
                    intent.putExtra(ImagePreviewActivity.CURRENT_ITEM, position)
                    context.startActivity(intent)
            }
        }
        // The page must be added to the container here; the returned layout is the object later
        // handed to destroyItem and isViewFromObject.
        collection.addView(layout)
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Pages carry no titles.
        return ""
    }
}
