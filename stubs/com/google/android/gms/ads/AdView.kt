// Stand-in for the banner view of play-services-ads (com.google.android.gms.ads.AdView), written for this project.
// The ad service can't be reached here, so loadAd shows a plain placeholder banner and tells the AdListener that it
// loaded. It takes the place of the SDK's class of the same name (the app's classes come first on the class path);
// MobileAds, AdRequest and AdListener are the SDK's own.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        if (childCount == 0) {
            val density = resources.displayMetrics.density
            addView(TextView(context).apply {
                text = "Ad"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#546E7A"))
            }, LayoutParams((320 * density).toInt(), (50 * density).toInt()))
        }
        post { adListener?.onAdLoaded() }
    }
}
