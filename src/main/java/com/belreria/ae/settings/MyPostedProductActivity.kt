package com.belreria.ae.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.Utility

/**
 * The user's own posted ads. It registers itself in Utility.mypostedProductActivity, through which
 * the detail screens ask it to refresh when the user comes back. For now it shows its title and a
 * back button, and refreshView has no list to reload.
 */
class MyPostedProductActivity : BylancerBuilderActivity(), View.OnClickListener {

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_my_posted_product
    }

    override fun initialize(savedInstanceState: Bundle?) {
        Utility.mypostedProductActivity = this
        findViewById<AppCompatTextView>(R.id.title_text_view).text = LanguagePack.getString("My Ads")
        findViewById<View>(R.id.back_image_view).setOnClickListener(this)
    }

    fun refreshView() {
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_image_view -> onBackPressed()
        }
    }
}
