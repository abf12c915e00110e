/*
 * A two-button notice: setLayoutView tints the status bar and names the layout, and initialize
 * fills the texts through LanguagePack and sends both buttons to onClick.
 */
package com.belreria.ae.login

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack

/**
 * Shown when a guest taps an action that needs an account. It takes no extras; "Login" hands on
 * to LoginActivity and finishes this notice.
 */
class LoginRequiredActivity : BylancerBuilderActivity(), View.OnClickListener {

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_login_required
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // Each text is looked up in LanguagePack by its English wording.
        findViewById<AppCompatTextView>(R.id.title_text_view).text = LanguagePack.getString("Login required")
        findViewById<AppCompatTextView>(R.id.login_required_message_text_view).text = LanguagePack.getString("Please login to continue")
        findViewById<AppCompatButton>(R.id.login_required_login_button).text = LanguagePack.getString("Login")
        findViewById<View>(R.id.back_image_view).setOnClickListener(this)
        findViewById<View>(R.id.login_required_login_button).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_image_view -> onBackPressed()
            // Passing true finishes this notice as LoginActivity starts, so backing out of sign-in
            // does not come back here.
            R.id.login_required_login_button -> startActivity(LoginActivity::class.java, true)
        }
    }
}
