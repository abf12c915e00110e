package com.belreria.ae.widgets.htmlcontent

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads the images of HTML text (the img tags given to Html.fromHtml) from their URLs. Each image
 * starts empty and is drawn once it has loaded, scaled down to the width of the text view, which
 * then lays its text out again.
 */
class URLImageParser(private val textView: TextView, private val context: Context) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val urlDrawable = URLDrawable()
        Glide.with(context)
            .load(source)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    var width = resource.intrinsicWidth
                    var height = resource.intrinsicHeight
                    val availableWidth = textView.width - textView.paddingLeft - textView.paddingRight
                    if (availableWidth in 1 until width) {
                        height = height * availableWidth / width
                        width = availableWidth
                    }
                    resource.setBounds(0, 0, width, height)
                    urlDrawable.setBounds(0, 0, width, height)
                    urlDrawable.drawable = resource
                    // Setting the text again makes the view measure the image's new size.
                    textView.text = textView.text
                    textView.invalidate()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        return urlDrawable
    }

    /**
     * Stands in the text for an image until it has loaded, then draws it.
     */
    private class URLDrawable : Drawable() {
        var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            drawable?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            drawable?.colorFilter = colorFilter
        }

        @Suppress("DEPRECATION")
        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }
}
