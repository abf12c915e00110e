package com.belreria.ae.dashboard

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack

/**
 * Detail screen of one news ("Places") item. Callers pass the item's id as "news_id" in the
 * "bundle" extra (a push or deep link also sets "news_flag"). For now it keeps the id and shows its
 * title and a back button.
 */
class NewsMediaDetailsActivity : BylancerBuilderActivity(), View.OnClickListener {

    var newsId: String = ""
    var newsFlag: Boolean = false

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_news_media_details
    }

    override fun initialize(savedInstanceState: Bundle?) {
        intent.getBundleExtra("bundle")?.let { bundle ->
            newsId = bundle.getString("news_id", "")
            newsFlag = bundle.getBoolean("news_flag", false)
        }
        findViewById<AppCompatTextView>(R.id.title_text_view).text = LanguagePack.getString("key_places")
        findViewById<View>(R.id.back_image_view).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_image_view -> onBackPressed()
        }
    }
}
