package com.belreria.ae.dashboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.ReviewListResponse.CoupanData

/**
 * Detail screen of one coupon. Callers start it with a plain Intent after putting the tapped
 * coupon into AppConstants.details. It shows the coupon's images, its company as the title, the
 * offer text, the start and end dates and the advertiser, with its WhatsApp and map links.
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
        findViewById<View>(R.id.ivWhatsapp).setOnClickListener(this)
        findViewById<View>(R.id.ivMap).setOnClickListener(this)
        Utility.manageRotation(findViewById(R.id.back_image_view))

        findViewById<AppCompatTextView>(R.id.coupan_detail_start_date_title).text = LanguagePack.getString("Start Date")
        findViewById<AppCompatTextView>(R.id.coupan_detail_end_date_title).text = LanguagePack.getString("End Date")
        findViewById<AppCompatTextView>(R.id.coupan_detail_about_company_title).text = LanguagePack.getString("About Company")

        val data = coupan ?: return
        // Concatenating with "" shows a missing field as "null", as the coupon list does.
        findViewById<AppCompatTextView>(R.id.coupan_detail_title_text_view).text = "" + data.company_name
        findViewById<AppCompatTextView>(R.id.coupan_detail_offer_text_view).text = "" + data.about_offer
        findViewById<AppCompatTextView>(R.id.coupan_detail_start_date_text_view).text = "" + data.coupon_start_date
        findViewById<AppCompatTextView>(R.id.coupan_detail_end_date_text_view).text = "" + data.coupon_end_date
        findViewById<AppCompatTextView>(R.id.coupan_detail_about_company_text_view).text = "" + data.about_company

        // The slider images; taps on them do nothing.
        findViewById<ViewPager2>(R.id.coupan_detail_image_view_pager).adapter =
            CoupanDetailAdapter(data.slider_images, data, this, object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                }
            })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_image_view -> onBackPressed()
            R.id.ivWhatsapp -> {
                try {
                    // Opens the advertiser's WhatsApp link when WhatsApp (or WhatsApp Business) is
                    // installed, otherwise WhatsApp's Play Store page.
                    if (Utility.appInstalledOrNot("com.whatsapp", this) || Utility.appInstalledOrNot("com.whatsapp.w4b", this)) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(withScheme(coupan?.whatsapp_link!!))))
                    } else {
                        val uri = Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.ivMap -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(withScheme(coupan?.advertiser_map!!))))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A link without http:// or https:// gets https://, as the advertiser screen does for its
     * Instagram and website links.
     */
    private fun withScheme(link: String): String {
        return if (!link.startsWith("http://") && !link.startsWith("https://")) "https://" + link else link
    }
}
