/*
 * Checks the two fields, then sends the credentials through RetrofitController with this activity
 * as the callback, choosing the email or username endpoint from the input. A success status saves
 * the user in SessionState and reloads the language data from the bundled asset. It then marks the
 * session as logged in and calls sendTokenToServer before closing. progressIndicator is shown for
 * every request and hidden on each response and failure path. The forgot-password dialog sends its
 * reset request with a separate callback.
 */
package com.belreria.ae.login

import android.os.Bundle
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.getJsonDataFromAsset
import com.belreria.ae.utils.sendTokenToServer
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.login.UserLoginData
import com.belreria.ae.webservices.login.UserLoginStatus
import com.belreria.ae.webservices.registration.UserForgetPasswordStatus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sign-in with email or username and password. It takes no extras; on success it stores the
 * session as RegisterUserActivity does and finishes, so the user is back where they were.
 */
class ManualLoginActivity : BylancerBuilderActivity(), View.OnClickListener, Callback<UserLoginStatus> {

    /**
     * True while the password is shown as plain text; onClick flips it after swapping the icon and
     * the transformation.
     */
    var isPasswordShown = false

    /**
     * Bound in initialize; reading these before that throws.
     */
    private lateinit var userEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var showHidePasswordView: AppCompatImageView
    private lateinit var progressIndicator: View

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_manual_login
    }

    override fun initialize(savedInstanceState: Bundle?) {
        userEditText = findViewById(R.id.manual_login_user_edit_text)
        passwordEditText = findViewById(R.id.manual_login_password_edit_text)
        showHidePasswordView = findViewById(R.id.manual_login_show_hide_password_image_view)
        progressIndicator = findViewById(R.id.manual_login_sliding_progress_indicator)

        findViewById<AppCompatTextView>(R.id.title_text_view).text = LanguagePack.getString(getString(R.string.sign_in))
        userEditText.hint = LanguagePack.getString("Email or Username")
        passwordEditText.hint = LanguagePack.getString(getString(R.string.password))
        // The closed-eye icon matches the initial isPasswordShown value of false.
        showHidePasswordView.setImageResource(R.drawable.ic_invisible_eye)
        findViewById<AppCompatButton>(R.id.manual_login_button).text = LanguagePack.getString("SIGN IN")
        findViewById<AppCompatTextView>(R.id.manual_login_forgot_password_text_view).text = LanguagePack.getString("Forgot password?")

        findViewById<View>(R.id.back_image_view).setOnClickListener(this)
        showHidePasswordView.setOnClickListener(this)
        findViewById<View>(R.id.manual_login_button).setOnClickListener(this)
        findViewById<View>(R.id.manual_login_forgot_password_text_view).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_image_view -> onBackPressed()

            // The icon and the transformation follow the state the toggle moves to, and
            // isPasswordShown is flipped last.
            R.id.manual_login_show_hide_password_image_view -> {
                if (isPasswordShown) {
                    showHidePasswordView.setImageResource(R.drawable.ic_invisible_eye)
                    passwordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    showHidePasswordView.setImageResource(R.drawable.icn_eye)
                    passwordEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                // Changing the transformation can move the cursor, so it is put back at the end of
                // the text.
                passwordEditText.setSelection(passwordEditText.text.length)
                isPasswordShown = !isPasswordShown
            }

            R.id.manual_login_button -> {
                // The user field is trimmed, so spaces alone count as empty; the password is not
                // trimmed, so a password of only spaces passes this check.
                if (userEditText.text.toString().trim().length == 0) {
                    Toast.makeText(applicationContext, LanguagePack.getString("Please enter your email or username"), Toast.LENGTH_SHORT).show()
                } else if (passwordEditText.text.toString().length == 0) {
                    Toast.makeText(applicationContext, LanguagePack.getString("Please enter your password"), Toast.LENGTH_SHORT).show()
                } else {
                    loginUser()
                }
            }

            R.id.manual_login_forgot_password_text_view -> showForgotPasswordDialog()
        }
    }

    /**
     * Hides the keyboard and shows the progress indicator before the call; the result arrives in
     * onResponse or onFailure.
     */
    private fun loginUser() {
        Utility.hideKeyboard(this)
        progressIndicator.visibility = View.VISIBLE

        // Only one of email and username is filled, depending on the branch below.
        val userLoginData = UserLoginData()
        val user = userEditText.text.toString()
        userLoginData.password = passwordEditText.text.toString()
        // An '@' marks the input as an email; anything else is taken as a username.
        if (user.contains("@")) {
            userLoginData.email = user
            RetrofitController.loginUserUsingEmail(userLoginData, this)
        } else {
            userLoginData.username = user
            RetrofitController.loginUserUsingUsername(userLoginData, this)
        }
    }

    /**
     * A network or parsing failure hides the progress indicator and asks the user to check the
     * connection.
     */
    override fun onFailure(call: Call<UserLoginStatus>, t: Throwable) {
        progressIndicator.visibility = View.GONE
        Toast.makeText(this, LanguagePack.getString("Please check your internet connection"), Toast.LENGTH_LONG).show()
    }

    override fun onResponse(call: Call<UserLoginStatus>, response: Response<UserLoginStatus>) {
        // The status is read only when the code is 2xx and a body was parsed.
        if (response.isSuccessful && response.body() != null) {
            response.body()?.run {
                if ("success" == this.status) {
                    // On success the user id, name, username and email must be non-null;
                    // profilePicture is passed as it is.
                    SessionState.getInstance().saveSignedInUser(this@ManualLoginActivity, this.userId!!, this.name!!,
                        this.username!!, this.email!!, this.profilePicture)

                    fetchLanguagePackDetails()
                    // Returns early, so the failure handling below runs only for a status other
                    // than "success".
                    return
                }
            }
            // Any other status: the server says why (e.g. a wrong username or password).
            progressIndicator.visibility = View.GONE
            Toast.makeText(this, response.body()?.message, Toast.LENGTH_LONG).show()
        } else {
            // An HTTP error or an empty body gets the generic error text.
            progressIndicator.visibility = View.GONE
            Toast.makeText(this, LanguagePack.getString(getString(R.string.somethingWrong)), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Runs only after a success status. If the asset JSON can be read, it is saved and set as the
     * current language data. The login flag is then set, the token is sent, and the screen closes.
     */
    private fun fetchLanguagePackDetails() {
        // If the asset cannot be read, the language data stays as it was and sign-in still
        // completes.
        getJsonDataFromAsset(this)?.run {
            LanguagePack.getInstance().saveLanguageData(this@ManualLoginActivity, this.toString())
            LanguagePack.getInstance().languageData = this.toString()
        }
        // Both the in-memory flag and the stored preference are set.
        SessionState.getInstance().isLogin = true
        SessionState.getInstance().saveBooleanToPreferences(this, AppConstants.Companion.PREFERENCES.LOGIN_STATUS.toString(), true)

        sendTokenToServer(this)
        progressIndicator.visibility = View.GONE
        Toast.makeText(this, LanguagePack.getString("You have successfully logged in"), Toast.LENGTH_LONG).show()
        // Back to the screen the guest came from.
        finish()
    }

    /**
     * OK passes the typed text as it is, even when empty, to forgotPassword.
     */
    private fun showForgotPasswordDialog() {
        val emailEditText = EditText(this)
        // The email variation is combined with TYPE_CLASS_TEXT because an input type needs a
        // class.
        emailEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        emailEditText.hint = LanguagePack.getString("EmailPlaceHolderKey")

        AlertDialog.Builder(this)
            .setTitle(LanguagePack.getString("Forgot password?"))
            .setView(emailEditText)
            .setPositiveButton(LanguagePack.getString("OK")) { _, _ -> forgotPassword(emailEditText.text.toString()) }
            .setNegativeButton(LanguagePack.getString("Cancel"), null)
            .show()
    }

    /**
     * Uses its own callback because the response type differs from the login one; the progress
     * indicator is hidden before either result is shown.
     */
    private fun forgotPassword(email: String) {
        Utility.hideKeyboard(this)
        progressIndicator.visibility = View.VISIBLE
        RetrofitController.userForgetPassword(email, object : Callback<UserForgetPasswordStatus> {
            override fun onFailure(call: Call<UserForgetPasswordStatus>, t: Throwable) {
                progressIndicator.visibility = View.GONE
                Toast.makeText(this@ManualLoginActivity, LanguagePack.getString("Please check your internet connection"), Toast.LENGTH_LONG).show()
            }

            override fun onResponse(call: Call<UserForgetPasswordStatus>, response: Response<UserForgetPasswordStatus>) {
                progressIndicator.visibility = View.GONE
                // The server's message is shown as it comes, whatever status it carries.
                if (response.isSuccessful && response.body() != null) {
                    Toast.makeText(this@ManualLoginActivity, response.body()?.message, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@ManualLoginActivity, LanguagePack.getString(getString(R.string.somethingWrong)), Toast.LENGTH_LONG).show()
                }
            }
        })
    }
}
