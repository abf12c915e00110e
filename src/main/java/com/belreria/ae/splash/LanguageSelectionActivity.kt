/*
 * Shows the language pack as a list, and when an entry is picked stores its name, code and
 * direction in SessionState and preferences, then fetches the app configuration for that code. On
 * a successful response the configuration is saved and loaded, and the activity moves on to
 * TourActivity. It forwards the product, news and sender extras that it read from its incoming
 * "bundle" extra during initialize. The fields below carry that launch data from initialize to the
 * network callback, so initialize must run before any selection.
 */
package com.belreria.ae.splash

import android.os.Bundle
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.appconfig.AppConfigDetail
import com.belreria.ae.appconfig.AppConfigModel
import com.belreria.ae.dashboard.TourActivity
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.webservices.RetrofitController
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LanguageSelectionActivity : BylancerBuilderActivity(), LanguageSelection {

    var profile: String? = ""
    var senderName: String? = ""
    var notificationFlag: Boolean? = false
    var userid: String? = ""
    var adsId: String? = ""
    var adsName: String? = ""
    var adid: String = ""
    var newsid: String = ""
    var newsflag: Boolean = false
    var adflag: Boolean = false

    /**
     * Applies the status-bar gradient as a side effect, then returns the layout resource for the
     * base activity to inflate.
     */
    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_language_selection
    }

    /**
     * Sets the translated subtitle, configures the list, attaches the adapter, then copies the
     * launch extras into fields.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.language_selection_sub_title_text_view).text =
            LanguagePack.getString(getString(R.string.choose_language))
        findViewById<RecyclerView>(R.id.language_list_recycler_view).run {
            layoutManager = LinearLayoutManager(this@LanguageSelectionActivity)
            setHasFixedSize(false)
            layoutAnimation = AnimationUtils.loadLayoutAnimation(this@LanguageSelectionActivity, R.anim.layout_animation)
        }

        // The adapter is attached only when the pack has at least one entry. A null or empty pack
        // leaves the list without an adapter, so nothing can be selected.
        LanguagePack.instance.languagePackData?.let {
            // The adapter is given this activity as its LanguageSelection listener.
            if (it.isNotEmpty()) findViewById<RecyclerView>(R.id.language_list_recycler_view).adapter = LanguageSelectionAdapter(LanguagePack.instance.languagePackData!!, this)
        }


        // Without the bundle the fields keep their defaults. With it, adsId, adsName, senderId,
        // Profile and senderName become null when their keys are absent, while product_id and
        // news_id fall back to empty strings.
        val bundle = intent.getBundleExtra("bundle")
        bundle?.let {
            adid = bundle.getString("product_id", "")
            newsid = bundle.getString("news_id", "")
            newsflag = bundle.getBoolean("news_flag",false)
            adflag = bundle.getBoolean("product_flag",false)
            adsId = bundle.getString("adsId")
            adsName = bundle.getString("adsName")
            userid = bundle.getString("senderId")
            profile = bundle.getString("Profile")
            senderName = bundle.getString("senderName")
            notificationFlag = bundle.getBoolean("notifictionFlag",false)
        }


    }

    /**
     * Null arguments are stored as empty strings, so an entry with no code triggers a fetch with
     * an empty code.
     */
    override fun onLanguageSelected(languageString: String?, languageCode: String?, languageDirection: String?) {
        SessionState.instance.selectedLanguage = languageString ?: ""
        SessionState.instance.selectedLanguageCode = languageCode ?: ""
        SessionState.instance.selectedLanguageDirection = languageDirection ?: ""
        // All three values are persisted before the configuration request is issued.
        SessionState.instance.saveValuesToPreferences(this@LanguageSelectionActivity, AppConstants.Companion.PREFERENCES.SELECTED_LANGUAGE.toString(), SessionState.instance.selectedLanguage)
        SessionState.instance.saveValuesToPreferences(this@LanguageSelectionActivity, AppConstants.Companion.PREFERENCES.SELECTED_LANGUAGE_CODE.toString(), SessionState.instance.selectedLanguageCode)
        SessionState.instance.saveValuesToPreferences(this@LanguageSelectionActivity, AppConstants.Companion.PREFERENCES.SELECTED_LANGUAGE_DIRECTION.toString(), SessionState.instance.selectedLanguageDirection)


        refreshCategoriesWithLanguageCode(SessionState.instance.selectedLanguageCode)
    }

    private fun refreshCategoriesWithLanguageCode(langString: String) {
        // The dialog is dismissed on failure and after every response.
        showProgressDialog(getString(R.string.loading))
        RetrofitController.fetchAppConfig(langString, object : Callback<AppConfigModel> {
            override fun onFailure(call: Call<AppConfigModel>?, t: Throwable) {
                // On failure only the dialog goes away; the user stays on this screen and can pick
                // again.
                if (!isFinishing) dismissProgressDialog()

            }

            override fun onResponse(call: Call<AppConfigModel>?, response: Response<AppConfigModel>?) {
                if (!isFinishing) {
                    // An unsuccessful response or a null body also leaves the user here, with only
                    // the dialog dismissed.
                    if (response != null && response.isSuccessful && response.body() != null) {
                        // The body is serialized once for storage and again for in-memory setup,
                        // and both happen before TourActivity is started.
                        AppConfigDetail.saveAppConfigData(this@LanguageSelectionActivity, Gson().toJson(response.body()))
                        AppConfigDetail.initialize(Gson().toJson(response.body()))
                        // Keys mirror those read in initialize, so the launch data passes through
                        // unchanged.
                        val tourBundle = Bundle()
                        tourBundle.putString("product_id", adid)
                        tourBundle.putBoolean("product_flag", adflag)
                        tourBundle.putString("news_id", newsid)
                        tourBundle.putBoolean("news_flag",newsflag)
                        tourBundle.putString("senderId", userid)
                        tourBundle.putString("Profile", profile)
                        tourBundle.putString("senderName", senderName)
                        tourBundle.putString("adsId", adsId)
                        tourBundle.putString("adsName", adsName)
                        // notificationFlag starts false and is only assigned from getBoolean with
                        // a false default, so it is non-null here.
                        tourBundle.putBoolean("notifictionFlag", notificationFlag!!)
                        startActivity(TourActivity::class.java, false, tourBundle);
                        // Closing this activity means Back from the tour does not return to
                        // language selection.
                        finish()
                    }
                }
                // Runs even when the activity is finishing, unlike the guarded branch above.
                dismissProgressDialog()
            }
        })
    }

}
