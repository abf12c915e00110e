/*
 * Lets the signed-in user change their password from a single form. initialize fills the title,
 * button label and field hints with LanguagePack text once the layout from setLayoutView is in
 * place. A click on the update button runs checkValidation and, only if it passes, updatePassword.
 * updatePassword shows a progress indicator and hands the request to RetrofitController, with this
 * activity as the Callback. onResponse and onFailure both hide that indicator, and the screen
 * closes itself only when the server reports a status of "success".
 */
package com.belreria.ae.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView

import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.settings.UpdateProfile

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdatePasswordActivity : BylancerBuilderActivity(), TextWatcher,
    View.OnClickListener, Callback<UpdateProfile> {

    override fun setLayoutView(): Int {
        return R.layout.activity_change_password
    }

    override fun initialize(savedInstanceState: Bundle?) {

        // Each English phrase is a lookup key for LanguagePack, so the text shown depends on the
        // active language pack.
        findViewById<AppCompatTextView>(R.id.update_password_button)!!.text = LanguagePack.getString("UPDATE PASSWORD")
        findViewById<AppCompatTextView>(R.id.update_your_psw_title_text_view)!!.text = LanguagePack.getString("Update Your Password?")
        findViewById<EditText>(R.id.txtOld_password)!!.hint = LanguagePack.getString("Old Password")
        findViewById<EditText>(R.id.txtNewpassword)!!.hint = LanguagePack.getString("New Password")
        findViewById<EditText>(R.id.txtConfirmpassword)!!.hint = LanguagePack.getString("Confirm Password")

    }

    override fun onClick(view: View?) {
        // view is nullable, so a null view matches neither branch and the click is ignored.
        if(view?.id == R.id.update_password_screen_back){
            onBackPressed()
        } else if(view?.id == R.id.update_password_button){
             if(checkValidation()) {
                 updatePassword()
             }
        }
    }


    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

   /**
    * Checks the old, new and confirm fields in that order and stops at the first problem, showing
    * exactly one toast; a field holding only spaces counts as empty.
    */
   fun checkValidation():Boolean {
       var isValid: Boolean

       var old_password = findViewById<EditText>(R.id.txtOld_password)!!.text.toString()
       if (old_password.trim().equals("")) {
           Toast.makeText(this, LanguagePack.getString("Please Enter Old Password"), Toast.LENGTH_LONG).show()
           isValid = false
       } else {
           var new_password = findViewById<EditText>(R.id.txtNewpassword)!!.text.toString()
           if (new_password.trim().equals("")) {
               Toast.makeText(this, LanguagePack.getString("Please Enter New Password"), Toast.LENGTH_LONG).show()
               isValid = false
           } else {
               var confirm_password = findViewById<EditText>(R.id.txtConfirmpassword)!!.text.toString()
               if (confirm_password.trim().equals("")) {
                   Toast.makeText(this, LanguagePack.getString("Please Enter Confirm Password"), Toast.LENGTH_LONG).show()
                   isValid = false

               } else {
                   // Both sides are trimmed before comparing, so "abc1 " and "abc1" match, while
                   // "abc1" against "abc2" shows the not-match toast.
                   if (new_password.trim().equals(confirm_password.trim())) {
                       isValid = true
                   } else {
                       Toast.makeText(this, LanguagePack.getString("Password Not Match"), Toast.LENGTH_LONG).show()
                       isValid = false
                   }
               }
           }

       }

       return isValid
    }

    private fun updatePassword() {
        Utility.hideKeyboard(this)
        // The indicator is shown before the request starts, and onResponse and onFailure are the
        // only places that hide it again.
        findViewById<View>(R.id.update_password_sliding_progress_indicator).visibility = View.VISIBLE
        val sessionState = SessionState.getInstance()
        // The session's user name is what goes into the phone position of the request.
        val phone = sessionState.userName
        var old_password = findViewById<EditText>(R.id.txtOld_password).text.toString()
        var new_password = findViewById<EditText>(R.id.txtNewpassword).text.toString()
        // the new password field is sent again as the confirmation
        var confirm_password = findViewById<EditText>(R.id.txtNewpassword).text.toString()

        RetrofitController.updatePassword(phone, old_password, new_password,confirm_password,this)
    }

    override fun onFailure(call: Call<UpdateProfile>, t: Throwable) {
        // Retrofit calls onFailure when no usable response arrives, such as on a network error,
        // rather than for an HTTP error status.
        findViewById<View>(R.id.update_password_sliding_progress_indicator).visibility = View.GONE
        Utility.showSnackBar(findViewById<RelativeLayout>(R.id.update_password_screen_parent_layout), "Please check your internet connection",this)
    }
    override fun onResponse(call: Call<UpdateProfile>, response: Response<UpdateProfile>?) {
        findViewById<View>(R.id.update_password_sliding_progress_indicator).visibility = View.GONE
        // A null response, a non-2xx status or an empty body falls through with the indicator
        // hidden and the form left open.
        if(response != null && response.isSuccessful && response.body() != null){
            val verification = response.body()

            // The status must equal "success" exactly, case included; finish then closes this
            // screen.
            if(verification != null && "success" == verification.status!!){
                finish()

            } else{
                if(verification == null)
                    Toast.makeText(this, LanguagePack.getString(getString(R.string.somethingWrong)), Toast.LENGTH_LONG).show()
            }

        }
    }

}
