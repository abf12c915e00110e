package com.belreria.ae.login

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack

/**
 * Shown when a guest taps an action that needs an account. It takes no extras; for now it shows
 * its title and a back button.
 */
class LoginRequiredActivity : BylancerBuilderActivity(), View.OnClickListener {

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_login_required
    }

    override fun initialize(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.title_text_view).text = LanguagePack.getString("Login required")
        findViewById<View>(R.id.back_image_view).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_image_view -> onBackPressed()
        }
    }
}
