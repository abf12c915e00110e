package com.belreria.ae.settings

import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R
import com.belreria.ae.fragments.BylancerBuilderFragment
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.settings.ProductUploadProductModel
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
 * opened from here, when back closes one. For now the tab shows its title.
 */
class SettingsFragment : BylancerBuilderFragment() {

    var tab_content: FrameLayout? = null

    override fun setLayoutView(): Int = R.layout.fragment_settings

    override fun initialize(savedInstanceState: Bundle?) {
        Utility.settingsFragment = this
        tab_content = requireView().findViewById(R.id.tabcontent)
        requireView().findViewById<AppCompatTextView>(R.id.title_text_view).text =
            LanguagePack.getString("ProfileTabKey")
    }

    /**
     * Uploads the cropped picture as the user's profile picture, in the multipart field "file" as
     * the chat does. On success the returned url becomes the session's and the stored profile
     * picture.
     */
    fun uploadImage(uri: Uri?) {
        val file = File(uri!!.path!!)
        val requestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        val fileToUpload = MultipartBody.Part.createFormData("file", file.name, requestBody)
        RetrofitController.updateUserProfilePic(fileToUpload, object : Callback<ProductUploadProductModel> {
            override fun onResponse(
                call: Call<ProductUploadProductModel>,
                response: Response<ProductUploadProductModel>
            ) {
                val body = response.body()
                if (response.isSuccessful && body != null && "success" == body.status && body.url != null) {
                    SessionState.getInstance().profilePicUrl = body.url!!
                    activity?.let {
                        SessionState.getInstance().saveValuesToPreferences(
                            it,
                            AppConstants.Companion.PREFERENCES.PROFILE_PIC.toString(),
                            body.url
                        )
                    }
                }
            }

            override fun onFailure(call: Call<ProductUploadProductModel>, t: Throwable) {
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
