package com.belreria.ae.dashboard

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.webservices.ReviewListResponse.CoupanData

/**
 * Detail screen of one coupon. Callers start it with a plain Intent after putting the tapped
 * coupon into AppConstants.details. For now it shows the coupon's company name as its title and a
 * back button.
 */
class CoupanDetailsActivity : BylancerBuilderActivity(), View.OnClickListener {

    var coupan: CoupanData.Data? = null

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_coupan_details
    }

    override fun initialize(savedInstanceState: Bundle?) {
        coupan = AppConstants.details
        findViewById<AppCompatTextView>(R.id.title_text_view).text = coupan?.company_name ?: ""
        findViewById<View>(R.id.back_image_view).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_image_view -> onBackPressed()
        }
    }
}
