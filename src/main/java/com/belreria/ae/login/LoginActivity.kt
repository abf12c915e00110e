package com.belreria.ae.login

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack

/**
 * Sign-in choice, opened for a guest. It takes no extras; each choice hands on to its screen and
 * finishes this one, so a successful sign-in returns to the screen that opened it.
 */
class LoginActivity : BylancerBuilderActivity(), View.OnClickListener {

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_login
    }

    override fun initialize(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.title_text_view).text = LanguagePack.getString(getString(R.string.sign_in))
        findViewById<AppCompatButton>(R.id.login_manual_button).text = LanguagePack.getString("Sign in with email or username")
        findViewById<AppCompatButton>(R.id.login_create_account_button).text = LanguagePack.getString("Create an account")
        findViewById<View>(R.id.back_image_view).setOnClickListener(this)
        findViewById<View>(R.id.login_manual_button).setOnClickListener(this)
        findViewById<View>(R.id.login_create_account_button).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_image_view -> onBackPressed()
            R.id.login_manual_button -> startActivity(ManualLoginActivity::class.java, true)
            R.id.login_create_account_button -> startActivity(RegisterUserActivity::class.java, true)
        }
    }
}
