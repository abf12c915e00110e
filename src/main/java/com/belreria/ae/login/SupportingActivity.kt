/*
 * Shows a localized support contact form, checks that the name, phone and description fields are
 * filled, and sends them as a message through RetrofitController, with this activity as the
 * Retrofit callback. A device and app details block is built once in initialize and added to the
 * end of every message, so initialize must run before sending. While the request is in flight a
 * progress indicator is shown, and both callbacks hide it. A successful response opens a dialog
 * whose OK button closes the activity. Tapping the mobile number starts a phone call, gated by a
 * permission check that can finish in onRequestPermissionsResult.
 */
package com.belreria.ae.login

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.notificationmessage.ContactFormEmailStatus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SupportingActivity : BylancerBuilderActivity(), TextWatcher, View.OnClickListener,
    Callback<ContactFormEmailStatus> {

    /**
     * Both views are assigned in initialize and are null until then, which is why they are used
     * with !! afterwards.
     */
    var txtMobileNumber: AppCompatTextView? = null
    var txtMobileText: AppCompatTextView? = null
    /**
     * Filled with += in initialize, so it holds one copy of the details block per initialize call.
     */
    var longStringDesc: String = ""
    /**
     * Used in the tel: URI both in onClick and after a permission grant; a null or empty value
     * shows a snackbar instead of dialing.
     */
    var phoneNumber: String? = "00971500000000"

    /**
     * Request code that onRequestPermissionsResult compares against to recognise the phone
     * permission reply.
     */
    val MY_PERMISSIONS_REQUEST_PHONE: Int = 88

    /**
     * Applies the status bar styling as a side effect before returning the layout id.
     */
    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_support
    }

    /**
     * Labels and hints come from LanguagePack; some keys are read from string resources and others
     * are literal phrases.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.supporting_title_text_view).text =
            LanguagePack.getString(getString(R.string.supporting_mail))

        findViewById<EditText>(R.id.txtName).hint =
            LanguagePack.getString("FullNamePlaceHolderKey")

        findViewById<EditText>(R.id.txtDescription).hint =
            LanguagePack.getString("How can we help")


        findViewById<AppCompatButton>(R.id.send_mail).text =
            LanguagePack.getString(getString(R.string.send_Mail))

        findViewById<EditText>(R.id.upload_detail_enter_phone_edit_text).hint =
            LanguagePack.getString("Phone number")


        findViewById<AppCompatTextView>(R.id.supporting_desc_text_view).text =
            LanguagePack.getString(getString(R.string.supporting_desc))


        //Or contact us on
        txtMobileNumber = findViewById(R.id.txtMobileNumber)
        txtMobileText = findViewById(R.id.txtMobileText)

        txtMobileText!!.text = LanguagePack.getString("Or contact us on")

        txtMobileNumber!!.setOnClickListener(this)


        // Device and app details appended to every support message
        val pInfo = this.packageManager?.getPackageInfo(this.packageName, 0)
        val version = pInfo?.versionName
        val mPhoneModel = Build.MODEL
        val androidVersion = Build.VERSION.SDK_INT


        // Each line ends with <br>, for example "App version: 1.2<br>Phone: Pixel 7<br>", so the
        // block reads as lines in an HTML body.
        longStringDesc += "App Information: <br>"
        longStringDesc += "App version: $version<br>"
        longStringDesc += "Phone: $mPhoneModel<br>"
        longStringDesc += "Android version:$androidVersion<br>"
        longStringDesc += "Phone manufacturer:${Build.MANUFACTURER}<br>"

    }

    override fun onClick(v: View?) {

        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (v?.id) {

            R.id.mail_screen_back -> {
                onBackPressed()

            }
            R.id.send_mail -> {

                if (checkValidation()) {

                    send_support_email()
                }
            }
            R.id.txtMobileNumber -> {

                // When the permission check returns false, nothing more happens here; the call is
                // then placed only from onRequestPermissionsResult if a grant arrives with this
                // request code.
                if (!phoneNumber.isNullOrEmpty()) {
                    if (Utility.checkLocationAndPhonePermission(
                            MY_PERMISSIONS_REQUEST_PHONE,
                            this
                        )
                    ) {
                        val callIntent = Intent(Intent.ACTION_CALL)
                        callIntent.data = Uri.parse("tel:$phoneNumber")
                        startActivity(callIntent)
                        return
                    }

                }

                // Reached only when no number is set; a non-empty number without permission shows
                // no snackbar.
                if (phoneNumber.isNullOrEmpty()) {

                    Utility.showSnackBar(
                        findViewById<ConstraintLayout>(R.id.dashboard_product_detail_parent_layout),
                        getString(R.string.phone_number_undefined),
                        this
                    )
                }
            }
        }

    }

    override fun afterTextChanged(p0: Editable?) {

    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    //Validate Name
    fun checkValidation(): Boolean {
        val trimmedName = findViewById<EditText>(R.id.txtName).text.toString().trim()
        if (trimmedName == "") {
            Toast.makeText(
                this,
                LanguagePack.getString("Please Enter Name"),
                Toast.LENGTH_LONG
            )
                .show()
            return false
        }

        //Validate Mobile
        val getMobile =
            findViewById<EditText>(R.id.upload_detail_enter_phone_edit_text).text.toString()
                .trim()
        if (getMobile == "") {
            Toast.makeText(
                this,
                LanguagePack.getString("Please Enter Valid Phone Number"),
                Toast.LENGTH_LONG
            ).show()
            return false
        }

        //Validate Description
        val getDescription =
            findViewById<EditText>(R.id.txtDescription).text.toString().trim()
        if (getDescription == "") {
            Toast.makeText(
                this,
                LanguagePack.getString("Please enter description"),
                Toast.LENGTH_LONG
            ).show()
            return false
        }

        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Make sure it's our phone call request
        if (requestCode == MY_PERMISSIONS_REQUEST_PHONE) {
            // An empty grantResults array counts as a denial. The grant is checked again with
            // ContextCompat before ACTION_CALL starts.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.CALL_PHONE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {

                    val callIntent = Intent(Intent.ACTION_CALL)
                    callIntent.data = Uri.parse("tel:$phoneNumber")
                    startActivity(callIntent)
                }
            } else {
                // This text is not passed through LanguagePack, unlike the other messages.
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
            }
        }
    }
    /**
     * Called only after checkValidation succeeds. The message includes an Email line only when the
     * session email is non-empty. For example, name "Ann", description "Help" and phone "123" with
     * no email give "Name:Ann<br>Message:Help<br>Phone: 123<br><br>" followed by longStringDesc.
     * The name inside the message is untrimmed, while the subject uses the trimmed name.
     */
    private fun send_support_email() {

        val trimmedName = findViewById<EditText>(R.id.txtName).text.toString().trim()

        val emailSubject = "HOMI Support - [${trimmedName}]"
        val message: String

        if (SessionState.getInstance().email == "") {

            val name = findViewById<EditText>(R.id.txtName).text.toString()

            val userMessage =
                findViewById<EditText>(R.id.txtDescription).text.toString().trim()

            val phone = findViewById<EditText>(R.id.upload_detail_enter_phone_edit_text).text.toString()

            message = "Name:$name" + "<br>" +
                    "Message:$userMessage" + "<br>" +
                    "Phone: $phone" + "<br>" +
                    "<br>" +
                    longStringDesc
        } else {
            val name = findViewById<EditText>(R.id.txtName).text.toString()

            val email = SessionState.getInstance().email

            val userMessage =
                findViewById<EditText>(R.id.txtDescription).text.toString().trim()

            val phone = findViewById<EditText>(R.id.upload_detail_enter_phone_edit_text).text.toString()

            message = "Name:$name" + "<br>" +
                    "Email:$email" + "<br>" +
                    "Message:$userMessage" + "<br>" +
                    "Phone: $phone" + "<br>" +
                    "<br>" +
                    longStringDesc
        }

        // The keyboard is hidden and the indicator shown before the request, and the indicator
        // stays visible until onResponse or onFailure hides it.
        Utility.hideKeyboard(this)

        findViewById<View>(R.id.contact_form_email_sliding_progress_indicator).visibility = View.VISIBLE

        val name = findViewById<EditText>(R.id.txtName).text.toString().trim()

        // Passing this as the callback sends the result to onResponse or onFailure below; the
        // session email is sent even when it is empty.
        RetrofitController.contactFormEmail(
            name,
            SessionState.getInstance().email,
            emailSubject,
            message,
            this
        )
    }

    /**
     * Only hides the indicator, so no message is shown to the user.
     */
    override fun onFailure(call: Call<ContactFormEmailStatus>?, t: Throwable?) {

        findViewById<View>(R.id.contact_form_email_sliding_progress_indicator).visibility = View.GONE

    }

    override fun onResponse(call: Call<ContactFormEmailStatus>?, response: Response<ContactFormEmailStatus>?) {

        findViewById<View>(R.id.contact_form_email_sliding_progress_indicator).visibility = View.GONE

        // The message field of the parsed response body is shown in the success dialog.
        SuccessAlertDialog(this, response!!.body()!!.message)
    }

    /**
     * The window background is made transparent, so only the dialog layout's own drawing shows. OK
     * dismisses the dialog and finishes the activity. Any exception while building the dialog is
     * printed, and the activity stays open.
     */
    fun SuccessAlertDialog(context: Context, message: String) {
        try {
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.emailform_dialog)
            val window = dialog.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val textMessage = dialog.findViewById<AppCompatTextView>(R.id.textMessage)

            val buttonOK = dialog.findViewById<AppCompatTextView>(R.id.dialogButtonOK)
            textMessage.text = "$message"
            buttonOK.text = LanguagePack.getString("OK")
            buttonOK.setOnClickListener {

                dialog.dismiss()
                finish()

            }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
