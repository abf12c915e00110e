/*
 * Runs the sign-up screen. initialize localizes the labels and turns the sign-in text into a link,
 * and onClick checks the four fields in a fixed order before calling registerUser. registerUser
 * posts the form through RetrofitController with this activity as the Retrofit callback.
 * onResponse copies the returned profile into the SessionState singleton and preferences, then
 * fetchLanguagePackDetails stores the asset language data and the login flag before
 * moveToDashboard leaves the screen. The progress indicator is shown before the request, and each
 * non-success path hides it and shows a snackbar or toast.
 */
package com.belreria.ae.login

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.dashboard.DashboardActivity
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.getJsonDataFromAsset
import com.belreria.ae.utils.sendTokenToServer
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.registration.UserRegistrationData
import com.belreria.ae.webservices.registration.UserRegistrationStatus

import kotlinx.android.synthetic.main.activity_register_user.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterUserActivity : BylancerBuilderActivity(), View.OnFocusChangeListener, TextWatcher, View.OnClickListener, Callback<UserRegistrationStatus> {

    /**
     * Tracks whether the password is shown as plain text; it starts false, matching the closed-eye
     * icon set in initialize.
     */
    var isPasswordShown = false

    /**
     * Applies the status bar gradient as a side effect before returning the layout resource.
     */
    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_register_user
    }

    override fun initialize(savedInstanceState: Bundle?) {

        this.txtwelcome.text = LanguagePack.getString("WelcomeKey")

        this.register_user_title_text_view.text = LanguagePack.getString("SignUptoContinueKey")
        // These hint keys are read from string resources and then looked up in LanguagePack,
        // unlike the literal keys on the neighbouring lines.
        this.register_name_edit_text.hint = LanguagePack.getString(getString(R.string.name))
        this.register_username_edit_text.hint = LanguagePack.getString("UserNamePlaceHolderKey")
        this.register_email_id_edit_text.hint = LanguagePack.getString("EmailPlaceHolderKey")
        this.register_user_password_edit_text.hint = LanguagePack.getString(getString(R.string.password))

        this.txtAlreadyUser.text = LanguagePack.getString("AlreadyHaveAccountKey")

        this.register_user_show_hide_password_text_view.setImageResource(R.drawable.ic_invisible_eye)


        this.register_user_button.text = LanguagePack.getString("SIGN UP")

        // All four fields use this activity as their TextWatcher, but the three watcher callbacks
        // at the end are empty, so typing triggers nothing.
        this.register_name_edit_text.addTextChangedListener(this)
        this.register_email_id_edit_text.addTextChangedListener(this)
        this.register_username_edit_text.addTextChangedListener(this)
        this.register_user_password_edit_text.addTextChangedListener(this)

        // If the LanguagePack lookup for the sign-in text is empty, the span setup is skipped and
        // txtSignin keeps its layout text.
        var spannable = Spannable.Factory.getInstance().newSpannable(LanguagePack.getString(getString(R.string.sign_in)))

        if (spannable.length != 0) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(ManualLoginActivity::class.java, false)
                }
            }
            // The spans cover the whole text from 0 to length, so a tap anywhere on it opens
            // ManualLoginActivity.
            spannable.setSpan(clickableSpan, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            //now we need to change the color to differentiate the string
            spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.loginwithEmailText)), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            //now setting the above modified object to the TextView
            this.txtSignin.text = spannable
            // Without LinkMovementMethod the ClickableSpan would show but never receive taps.
            txtSignin.movementMethod = LinkMovementMethod.getInstance()
        }
    }


    /**
     * Swaps the password frame background between the focused and normal drawables; v is not
     * checked, so focus changes on any view this listener is attached to restyle the password
     * frame.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            register_user_password_frame.setBackgroundResource(R.drawable.rounded_edittext_focussed)
        } else {
            register_user_password_frame.setBackgroundResource(R.drawable.rounded_edittext_normal)
        }
    }

    /**
     * Dispatches on the view id; a null view or an unlisted id does nothing.
     */
    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.login_close_button_view -> onBackPressed()

            R.id.register_user_show_hide_password_text_view -> {
                if (isPasswordShown) {
                    register_user_show_hide_password_text_view.setImageResource(R.drawable.ic_invisible_eye)
                    register_user_password_edit_text.transformationMethod = PasswordTransformationMethod.getInstance()
                } else {
                    register_user_show_hide_password_text_view.setImageResource(R.drawable.icn_eye)
                    register_user_password_edit_text.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
                // Changing the transformation method can move the cursor, so this puts it back at
                // the end of the text.
                register_user_password_edit_text.setSelection(register_user_password_edit_text.text.length)
                // The flag flips only after the branch above has used the old value.
                isPasswordShown = !isPasswordShown
            }

            // The checks run in order, and the first failure shows its toast and stops. For
            // example, name "Al" passes as non-empty, but username " bob1 " trims to length 4,
            // which is under 6, so the username toast appears. The alphanumeric check uses the
            // untrimmed username, and the password is never trimmed, so spaces count toward its 6
            // characters.
            R.id.register_user_button -> {
                //register user in the system

                if (register_name_edit_text.text.toString().trim().length == 0) {
                    Toast.makeText(applicationContext, LanguagePack.getString("Please enter your full name"), Toast.LENGTH_SHORT).show()
                } else if (register_username_edit_text.text.toString().trim().length < 6) {
                    Toast.makeText(applicationContext, LanguagePack.getString("Please enter minimum 6 characters of Username"), Toast.LENGTH_SHORT).show()
                } else if (!Utility.isValidAlphaNumeric(register_username_edit_text.text.toString())) {
                    Toast.makeText(applicationContext, LanguagePack.getString("Username can contain only Alphanumeric characters"), Toast.LENGTH_SHORT).show()
                } else if (!Utility.isValidEmail(register_email_id_edit_text.text.toString())) {
                    Toast.makeText(applicationContext, LanguagePack.getString("Please enter correct Email id"), Toast.LENGTH_SHORT).show()
                } else if (register_user_password_edit_text.text.toString().length < 6) {
                    Toast.makeText(applicationContext, LanguagePack.getString("Please enter minimum 6 characters of Password"), Toast.LENGTH_SHORT).show()
                } else {
                    registerUser()
                }
            }
        }
    }

    /**
     * Hides the keyboard and shows the indicator, then sends the raw, untrimmed field text. The
     * result arrives in onResponse or onFailure.
     */
    private fun registerUser() {

        Utility.hideKeyboard(this)
        register_user_sliding_progress_indicator.visibility = View.VISIBLE


        val userRegistrationData = UserRegistrationData()
        userRegistrationData.email = register_email_id_edit_text.text.toString()
        userRegistrationData.username = register_username_edit_text.text.toString()
        userRegistrationData.name = register_name_edit_text.text.toString()
        userRegistrationData.password = register_user_password_edit_text.text.toString()

        RetrofitController.emailRegisterUser(userRegistrationData, this)
    }

    /**
     * Called when the request fails without an HTTP response; the indicator is hidden and a
     * connection message is shown.
     */
    override fun onFailure(call: Call<UserRegistrationStatus>, t: Throwable) {
        register_user_sliding_progress_indicator.visibility = View.GONE
        Utility.showSnackBar(activity_register_user_parent_layout, LanguagePack.getString("Please check your internet connection"), this)
    }

    override fun onResponse(call: Call<UserRegistrationStatus>, response: Response<UserRegistrationStatus>) {
        // Needs both an HTTP success code and a non-null body; anything else falls to the generic
        // toast below.
        if (response.isSuccessful && response.body() != null) {

            response.body()?.run {
                // A null status throws NullPointerException here, as do null name, username, email
                // or userId below. A null profilePicture becomes an empty string instead.
                if ("success" == this.status!!) {
                    SessionState.getInstance().displayName = this.name!!
                    SessionState.getInstance().userName = this.username!!
                    SessionState.getInstance().email = this.email!!
                    SessionState.getInstance().userId = this.userId!!
                    // fbId is set and persisted as an empty string on this email sign-up.
                    SessionState.getInstance().fbId = ""
                    SessionState.getInstance().profilePicUrl = this.profilePicture ?: ""

                    //whenever login success save profile pic url
                    SessionState.getInstance().saveValuesToPreferences(this@RegisterUserActivity, AppConstants.Companion.PREFERENCES.PROFILE_PIC.toString(), SessionState.getInstance().profilePicUrl)
                    // Each SessionState value set above is also saved under its matching
                    // PREFERENCES key.
                    SessionState.getInstance().saveValuesToPreferences(this@RegisterUserActivity, AppConstants.Companion.PREFERENCES.USERNAME.toString(), this.username!!)
                    SessionState.getInstance().saveValuesToPreferences(this@RegisterUserActivity, AppConstants.Companion.PREFERENCES.EMAIL.toString(), this.email!!)
                    SessionState.getInstance().saveValuesToPreferences(this@RegisterUserActivity, AppConstants.Companion.PREFERENCES.DISPLAY_NAME.toString(), this.name!!)
                    SessionState.getInstance().saveValuesToPreferences(this@RegisterUserActivity, AppConstants.Companion.PREFERENCES.USER_ID.toString(), this.userId!!)
                    SessionState.getInstance().saveValuesToPreferences(this@RegisterUserActivity, AppConstants.Companion.PREFERENCES.FB_ID.toString(), "")

                    // The return leaves onResponse from inside the inline run block, so the
                    // username-occupied snackbar below is skipped on success.
                    fetchLanguagePackDetails()
                    return
                }
            }

            //status is not success: the username is already occupied
            register_user_sliding_progress_indicator.visibility = View.GONE
            // Reached for any status other than "success", and every such status is reported as an
            // occupied username.
            Utility.showSnackBar(activity_register_user_parent_layout, LanguagePack.getString(getString(R.string.usernameAlreadyOccupied)), this)

        } else {
            register_user_sliding_progress_indicator.visibility = View.GONE
            Toast.makeText(this, LanguagePack.getString(getString(R.string.somethingWrong)), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * If getJsonDataFromAsset returns null, the language data is left unchanged, but the login is
     * still recorded. Otherwise the same string is both persisted and kept in memory.
     */
    private fun fetchLanguagePackDetails() {
        getJsonDataFromAsset(this)?.run {
            LanguagePack.getInstance().saveLanguageData(this@RegisterUserActivity, this.toString())
            LanguagePack.getInstance().languageData = this.toString()
        }
        // The login flag is set in memory and in preferences before navigating.
        SessionState.getInstance().isLogin = true
        SessionState.getInstance().saveBooleanToPreferences(this@RegisterUserActivity, AppConstants.Companion.PREFERENCES.LOGIN_STATUS.toString(), true)
        moveToDashboard()
    }

    private fun moveToDashboard() {
        // Sends the token using this activity; then the indicator is removed through
        // Utility.removeProgressBar rather than by setting its visibility.
        sendTokenToServer(this@RegisterUserActivity)


        Utility.removeProgressBar(register_user_sliding_progress_indicator)
        Utility.showSnackBar(activity_register_user_parent_layout, LanguagePack.getString("You have successfully logged in"), this@RegisterUserActivity)
        // finish() removes this screen, so going back from the dashboard does not return to
        // registration.
        startActivity(DashboardActivity::class.java, true)
        finish()
    }

    /**
     * The three empty TextWatcher methods exist only to satisfy the interface.
     */
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
