/*
 * When run, it waits one second and then sets the product detail favourite icon to the filled or
 * empty drawable, depending on activity.favoriteFlag at that moment.
 */
package com.belreria.ae.dashboard

import android.os.Handler
import androidx.appcompat.widget.AppCompatImageView
import com.belreria.ae.R

/**
 * Product detail initialize runnable.
 */
internal class DashboardProductDetailInitializeRunnable // Constructor(s)
    (

    private val activity: DashboardProductDetailActivity
) : Runnable {

    override fun run() {
        // The no-argument Handler uses the calling thread's looper, so run must be called on a
        // looper thread.
        Handler().postDelayed({
            if (activity.favoriteFlag) {
                activity.findViewById<AppCompatImageView>(R.id.product_detail_favorite_image_view)
                    .setImageResource(R.drawable.ic_fav_ad)
            } else {
                activity.findViewById<AppCompatImageView>(R.id.product_detail_favorite_image_view)
                    .setImageResource(R.drawable.ic_unfav_ad)
            }
        }, 1000)
    }
}
