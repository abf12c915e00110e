/*
 * Builds the Profile tab from SessionState and rebuilds it in refreshView on start, on resume and
 * after each change. Editing the name, email or address goes through showEditDialog, then a
 * RetrofitController call, then updateCallback. On success that writes the new value to the
 * session, and to preferences for name and email, before redrawing. A picture travels from the
 * picker through the crop screen and back into uploadImage. Logout and a successful account
 * deletion both end in clearSession. The callbacks check isAdded or the view before touching the
 * UI, with one exception: uploadImage's success path updates the session whether or not the
 * fragment is attached.
 */
package com.belreria.ae.settings

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.asksira.bsimagepicker.BSImagePicker
import com.belreria.ae.R
import com.belreria.ae.activities.RateFragment
import com.belreria.ae.dashboard.DeleteUserModel
import com.belreria.ae.fragments.BylancerBuilderFragment
import com.belreria.ae.login.LoginActivity
import com.belreria.ae.login.SupportingActivity
import com.belreria.ae.login.UpdatePasswordActivity
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.getSingleImagePickerDialog
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.settings.ProductUploadProductModel
import com.belreria.ae.webservices.settings.UpdateProfile
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The Profile tab. It registers itself in Utility.settingsFragment: DashboardActivity hands it the
 * cropped profile picture (uploadImage) and hides tab_content, the container of the overlay pages
 * opened from here, when back closes one. A logged-in user sees the picture, name and email, can
 * edit them and the address, and reaches the account screens; a guest sees the login button. Both
 * can change the language, contact support and rate the app.
 */
class SettingsFragment : BylancerBuilderFragment(), View.OnClickListener,
    BSImagePicker.OnSingleImageSelectedListener {

    /**
     * Set from the layout in initialize; opening rating makes it visible so the added RateFragment
     * can be seen.
     */
    var tab_content: FrameLayout? = null

    /**
     * The address saved from this tab; the session keeps none, so it lives as long as the fragment.
     */
    private var address: String = ""

    override fun setLayoutView(): Int = R.layout.fragment_settings

    override fun initialize(savedInstanceState: Bundle?) {
        // DashboardActivity reaches uploadImage and tab_content through this reference.
        Utility.settingsFragment = this
        tab_content = requireView().findViewById(R.id.tabcontent)
        requireView().findViewById<AppCompatTextView>(R.id.title_text_view).text =
            LanguagePack.getString("ProfileTabKey")
        // Each label is a LanguagePack key.
        setText(R.id.login_button, "Login")
        setText(R.id.name_row, "Name")
        setText(R.id.email_row, "Email")
        setText(R.id.address_label_text_view, "Address")
        setText(R.id.language_label_text_view, "Language")
        setText(R.id.my_favorites_row, "My Favorites")
        setText(R.id.my_ads_row, "My Ads")
        setText(R.id.update_password_row, "Update password")
        setText(R.id.contact_support_row, "Contact Support")
        setText(R.id.rate_app_row, "Rate the app")
        setText(R.id.delete_account_row, "Delete account")
        setText(R.id.logout_row, "Log out")
        // One listener serves every row and button; onClick tells them apart by view id.
        for (id in intArrayOf(R.id.profile_image_view, R.id.login_button, R.id.name_row, R.id.email_row,
                R.id.address_row, R.id.language_row, R.id.my_favorites_row, R.id.my_ads_row,
                R.id.update_password_row, R.id.contact_support_row, R.id.rate_app_row,
                R.id.delete_account_row, R.id.logout_row)) {
            requireView().findViewById<View>(id).setOnClickListener(this)
        }
        // The first fill happens right after the views exist; onResume fills them again later.
        refreshView()
    }

    override fun onResume() {
        super.onResume()
        // The user may have logged in or out on another screen.
        refreshView()
    }

    /**
     * Looks the view up as a TextView, so it works for the buttons and text rows alike.
     */
    private fun setText(id: Int, text: String) {
        requireView().findViewById<TextView>(id).text = LanguagePack.getString(text)
    }

    /**
     * Shows the logged-in form or the guest form, filled from the session.
     */
    private fun refreshView() {
        // Returns when there is no view yet or any longer, since nothing can be filled.
        val root = view ?: return
        val session = SessionState.getInstance()
        val loggedIn = session.isLoggedIn
        for (id in intArrayOf(R.id.profile_layout, R.id.name_row, R.id.email_row, R.id.address_row,
                R.id.my_favorites_row, R.id.my_ads_row, R.id.update_password_row,
                R.id.delete_account_row, R.id.logout_row)) {
            // The profile and account rows show only when logged in; the login button shows only
            // for a guest.
            root.findViewById<View>(id).visibility = if (loggedIn) View.VISIBLE else View.GONE
        }
        root.findViewById<View>(R.id.login_button).visibility = if (loggedIn) View.GONE else View.VISIBLE
        root.findViewById<AppCompatTextView>(R.id.profile_name_text_view).text = session.displayName
        root.findViewById<AppCompatTextView>(R.id.profile_email_text_view).text = session.email
        // The address comes from the field, so a new fragment shows it empty until it is saved
        // again.
        root.findViewById<AppCompatTextView>(R.id.address_text_view).text = address
        // With no language chosen the texts come from the first language of the pack.
        root.findViewById<AppCompatTextView>(R.id.language_text_view).text =
            session.selectedLanguage.ifEmpty {
                // An empty pack shows an empty language name.
                LanguagePack.getInstance().languagePackData?.firstOrNull()?.name ?: ""
            }
        showProfilePicture()
    }

    private fun showProfilePicture() {
        // Returns without a view, which matters when an upload finishes after the tab is gone.
        val imageView = view?.findViewById<AppCompatImageView>(R.id.profile_image_view) ?: return
        val url = SessionState.getInstance().profilePicUrl
        // A null or empty url shows the app logo. Otherwise Glide loads the url, with the logo as
        // placeholder and on error.
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.icn_app_logo)
        } else {
            Glide.with(this)
                .load(url)
                .apply(RequestOptions().placeholder(R.drawable.icn_app_logo).error(R.drawable.icn_app_logo))
                .into(imageView)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.profile_image_view ->
                getSingleImagePickerDialog("profile").show(childFragmentManager, "picker")
            R.id.login_button -> startActivity(LoginActivity::class.java, false)
            // The new name is sent with the session's userName. Only on success is it written to
            // the session and saved under DISPLAY_NAME, before updateCallback redraws.
            R.id.name_row -> showEditDialog("Name", SessionState.getInstance().displayName) { value ->
                RetrofitController.updateUserNameProfile(value, SessionState.getInstance().userName,
                    updateCallback {
                        SessionState.getInstance().displayName = value
                        SessionState.getInstance().saveValuesToPreferences(requireContext(),
                            AppConstants.Companion.PREFERENCES.DISPLAY_NAME.toString(), value)
                    })
            }
            // Works like the name row, saving the new email under EMAIL.
            R.id.email_row -> showEditDialog("Email", SessionState.getInstance().email) { value ->
                RetrofitController.updateUserEmailProfile(value, SessionState.getInstance().userName,
                    updateCallback {
                        SessionState.getInstance().email = value
                        SessionState.getInstance().saveValuesToPreferences(requireContext(),
                            AppConstants.Companion.PREFERENCES.EMAIL.toString(), value)
                    })
            }
            // A saved address is kept only in the field, not in the session or preferences.
            R.id.address_row -> showEditDialog("Address", address) { value ->
                RetrofitController.updateUserAddressProfile(value, SessionState.getInstance().userName,
                    updateCallback { address = value })
            }
            R.id.language_row -> showLanguageDialog()
            R.id.my_favorites_row -> startActivity(MyFavoritesActivity::class.java, false)
            R.id.my_ads_row -> startActivity(MyPostedProductActivity::class.java, false)
            R.id.update_password_row -> startActivity(UpdatePasswordActivity::class.java, false)
            R.id.contact_support_row -> startActivity(SupportingActivity::class.java, false)
            R.id.rate_app_row -> {
                // RateFragment is added over tabcontent under the tag "HomiRate", with the tab
                // kept underneath.
                requireActivity().supportFragmentManager.beginTransaction()
                    .add(R.id.tabcontent, RateFragment(), "HomiRate")
                    .commit()
                tab_content?.visibility = View.VISIBLE
            }
            R.id.delete_account_row -> AlertDialog.Builder(requireContext())
                .setMessage(LanguagePack.getString("Are you sure you want to delete your account?"))
                .setPositiveButton(LanguagePack.getString("Yes")) { _, _ -> deleteAccount() }
                .setNegativeButton(LanguagePack.getString("No"), LogoutDialogDismissListener)
                .show()
            R.id.logout_row -> AlertDialog.Builder(requireContext())
                .setMessage(LanguagePack.getString("Are you sure you want to log out?"))
                .setPositiveButton(LanguagePack.getString("Yes")) { _, _ -> clearSession() }
                .setNegativeButton(LanguagePack.getString("No"), LogoutDialogDismissListener)
                .show()
        }
    }

    override fun onSingleImageSelected(uri: Uri?, tag: String?) {
        // The crop screen reports to DashboardActivity (request
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE), which calls uploadImage.
        CropImage.activity(uri!!).start(requireActivity())
    }

    /**
     * A dialog with the current value to edit; Save hands the new value to save.
     */
    private fun showEditDialog(title: String, value: String, save: (String) -> Unit) {
        // A fresh dialog is built on every open, so it always starts from the value passed in.
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.fragment_settings_edit_dialog)
        dialog.findViewById<AppCompatTextView>(R.id.edit_dialog_title_text_view).text = LanguagePack.getString(title)
        val editText = dialog.findViewById<AppCompatEditText>(R.id.edit_dialog_edit_text)
        editText.setText(value)
        val cancelButton = dialog.findViewById<AppCompatButton>(R.id.edit_dialog_cancel_button)
        cancelButton.text = LanguagePack.getString("Cancel")
        cancelButton.setOnClickListener(DialogDismissClickListener(dialog))
        val saveButton = dialog.findViewById<AppCompatButton>(R.id.edit_dialog_save_button)
        saveButton.text = LanguagePack.getString("Save")
        saveButton.setOnClickListener {
            // The dialog closes before the value is sent. The text is sent as typed, untrimmed,
            // and may be empty.
            dialog.dismiss()
            save(editText.text.toString())
        }
        dialog.show()
    }

    /**
     * On "success" runs onSuccess and shows the new values; otherwise tells the user it failed.
     */
    private fun updateCallback(onSuccess: () -> Unit) = object : Callback<UpdateProfile> {
        override fun onResponse(call: Call<UpdateProfile>, response: Response<UpdateProfile>) {
            // A reply that arrives after the fragment has left its activity is dropped, since
            // requireContext would throw.
            if (!isAdded) return
            // Both an HTTP success and a body status of "success" are needed. A 200 reply with
            // status "error" shows the error message, and the session is left unchanged.
            if (response.isSuccessful && "success" == response.body()?.status) {
                onSuccess()
                refreshView()
            } else {
                showError()
            }
        }

        override fun onFailure(call: Call<UpdateProfile>, t: Throwable) {
            if (isAdded) showError()
        }
    }

    private fun showError() {
        // With no view, no message is shown.
        view?.let { Utility.showSnackBar(it, LanguagePack.getString("Something went wrong"), requireActivity()) }
    }

    /**
     * Stores the chosen language as the language selection screen does, tells the server for a
     * logged-in user, and recreates the screen so its texts change.
     */
    private fun showLanguageDialog() {
        // With no language pack loaded, the dialog is not shown at all.
        val languages = LanguagePack.getInstance().languagePackData ?: return
        AlertDialog.Builder(requireContext())
            .setTitle(LanguagePack.getString(getString(R.string.choose_language)))
            .setItems(languages.map { it.name ?: "" }.toTypedArray()) { _, which ->
                val language = languages[which]
                val session = SessionState.getInstance()
                // The language is saved before the server is told, and the outcome of that call is
                // ignored; the screen is recreated either way.
                session.saveLanguage(requireContext(), language.name, language.code, language.direction)
                if (session.isLoggedIn) {
                    RetrofitController.updateLanguageCode(session.userName, object : Callback<UpdateProfile> {
                        override fun onResponse(call: Call<UpdateProfile>, response: Response<UpdateProfile>) {}

                        override fun onFailure(call: Call<UpdateProfile>, t: Throwable) {}
                    })
                }
                // The host activity is recreated so every screen in it reloads its texts in the
                // new language.
                requireActivity().recreate()
            }
            .show()
    }

    private fun deleteAccount() {
        // The account is named by the session's userId.
        RetrofitController.deleteUser(SessionState.getInstance().userId, object : Callback<DeleteUserModel> {
            override fun onResponse(call: Call<DeleteUserModel>, response: Response<DeleteUserModel>) {
                if (!isAdded) return
                // A confirmed deletion ends the same way as a logout.
                if (response.isSuccessful && "success" == response.body()?.status) {
                    clearSession()
                } else {
                    showError()
                }
            }

            override fun onFailure(call: Call<DeleteUserModel>, t: Throwable) {
                if (isAdded) showError()
            }
        })
    }

    /**
     * Logs the user out: the session's user and its preferences are cleared, then the guest form
     * shows.
     */
    private fun clearSession() {
        // The address field is reset as well, since the session does not hold it.
        SessionState.getInstance().clearSignedInUser(requireContext())
        address = ""
        refreshView()
    }

    /**
     * Uploads the cropped picture as the user's profile picture, in the multipart field "file" as
     * the chat does. On success the returned url becomes the session's and the stored profile
     * picture.
     */
    fun uploadImage(uri: Uri?) {
        // Reads the uri as a file path; a null uri or path throws.
        val file = File(uri!!.path!!)
        val requestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        // The file is sent in the part "file" under its own name.
        val fileToUpload = MultipartBody.Part.createFormData("file", file.name, requestBody)
        RetrofitController.updateUserProfilePic(fileToUpload, object : Callback<ProductUploadProductModel> {
            override fun onResponse(
                call: Call<ProductUploadProductModel>,
                response: Response<ProductUploadProductModel>
            ) {
                val body = response.body()
                // Nothing changes unless the reply is an HTTP success with status "success" and a
                // url.
                if (response.isSuccessful && body != null && "success" == body.status && body.url != null) {
                    SessionState.getInstance().profilePicUrl = body.url!!
                    // Preferences are written only while an activity is attached; the session is
                    // updated in any case.
                    activity?.let {
                        SessionState.getInstance().saveValuesToPreferences(
                            it,
                            AppConstants.Companion.PREFERENCES.PROFILE_PIC.toString(),
                            body.url
                        )
                    }
                    // Does nothing if the view is gone; the next refreshView shows the new
                    // picture.
                    showProfilePicture()
                }
            }

            override fun onFailure(call: Call<ProductUploadProductModel>, t: Throwable) {
                // A failure is reported only while the fragment is attached and has a view.
                if (isAdded && view != null) {
                    Utility.showSnackBar(
                        requireView(),
                        LanguagePack.getString(getString(R.string.internet_issue)),
                        requireActivity()
                    )
                }
            }
        })
    }
}
