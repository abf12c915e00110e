/*
 * Runs the launch screen: it plays a bundled video while it fetches the app configuration, then
 * loads the language pack from assets and opens either the language selection screen or the
 * dashboard. Calls run in this order: onCreate, initialize, getAppConfig, and then, on success or
 * when a stored config can be used, saveAndLaunchScreen, fetchLanguagePackDetails and
 * navigateToNextScreen. Push-message extras read in initialize and the deep link kept in data are
 * held in fields. They are copied into a bundle that is passed under the extra key "bundle" to
 * whichever screen opens next. With no network, or with no stored app name after a failed fetch, a
 * dialog asks the user to leave.
 */
package com.belreria.ae.splash

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.gson.Gson
import com.belreria.ae.R
import com.belreria.ae.appconfig.AppConfigDetail
import com.belreria.ae.appconfig.AppConfigModel
import com.belreria.ae.dashboard.DashboardActivity
import com.belreria.ae.utils.AppConstants.Companion.PREFERENCES
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.getJsonDataFromAsset
import com.belreria.ae.webservices.RetrofitController
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : AppCompatActivity() {
    /**
     * Screen size in pixels, filled from the display metrics in initialize.
     */
    var height: Int = 0
    var width: Int = 0
    /**
     * Deep link from the launching intent, parsed in navigateToNextScreen into an ad id or a news
     * id.
     */
    var data: Uri? = null
    var userid: String? = ""
    var profile: String? = ""
    var senderName: String? = ""
    var adsId: String? = ""
    var adsName: String? = ""
    var type: String? = ""
    /**
     * Becomes true only when the "type" extra is exactly "notification". It is unwrapped with !!
     * when the bundle is built, so it must not be set to null.
     */
    var notificationFlag: Boolean? = false
    var handler: Handler = Handler()
    var adid: String? = ""
    var newsId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        initialize(savedInstanceState)
    }


    /**
     * Reads screen size and stored session values, starts the config request, collects intent
     * extras and starts the splash video.
     */
    fun initialize(savedInstanceState: Bundle?) {


        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        height = dm.heightPixels
        width = dm.widthPixels

        Utility.setSplashActivity(this@SplashActivity)

        // Loads stored session values before getAppConfig reads selectedLanguageCode and appName
        // from them.
        SessionState.getInstance().readValuesFromPreferences(this)


        data = intent.data

        getAppConfig()

        if (intent.extras != null) {
            // Each extra is read as a string, and Bundle.getString gives null for a value of
            // another type. Only the six known keys are copied into fields, but every key is
            // logged.
            for (key in intent.extras!!.keySet()) {
                val value = intent.extras!!.getString(key)

                if (key == "from_id") {
                    userid = value
                }
                if (key == "profile") {
                    profile = value
                }
                if (key == "name") {
                    senderName = value
                }
                if (key == "ad_title") {
                    adsName = value
                }
                if (key == "ad_id") {
                    adsId = value
                }
                if (key == "type") {
                    type = value
                }


                Log.d("data intent", "Key: $key Value: $value")
            }
            // The comparison is case-sensitive, so "Notification" leaves the flag false. A null
            // type also gives false.
            if (type.equals("notification", ignoreCase = false)) {
                notificationFlag = true
            }
        }
        Log.d("Deep linking", "Deep linking" + data)


        val videoView = findViewById<PlayerView>(R.id.videoVIew)
        initializeVideo(videoView)

    }


    /**
     * Builds an ExoPlayer for a raw resource and binds it to the view without controls.
     */
    fun initializeVideo(videoView: PlayerView) {
        // 1. Create a default TrackSelector
        val trackSelector = DefaultTrackSelector()

        // 2. Create the player
        val player = SimpleExoPlayer.Builder(this, DefaultRenderersFactory(this))
            .setTrackSelector(trackSelector).setLoadControl(DefaultLoadControl()).build()


        val splashVideoUri = RawResourceDataSource.buildRawResourceUri(R.raw.shomi_splash_logo)

        // A progressive source with the default extractors reads the single raw file through a
        // data source that can open raw resource URIs.
        val mediaSource = ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(this,
                "MyExoplayer"), DefaultExtractorsFactory()
        ).createMediaSource(splashVideoUri)


        player.prepare(mediaSource)
        videoView.player = player
        videoView.useController = false
        // Zoom mode fills the whole view and crops the video where the aspect ratios differ.
        videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM

        // Playback starts by itself once the prepared source has buffered enough.
        player.playWhenReady = true

    }


    /*delay for split sceen*/
    private fun delayTimeForSplash() {
        // Waits SLEEP_TIME, which is 3000 ms, and then continues to the language pack and
        // navigation.
        Handler().postDelayed({ saveAndLaunchScreen() }, SLEEP_TIME)
    }

    /**
     * load the language pack and launch next screen
     */
    private fun saveAndLaunchScreen() {

        fetchLanguagePackDetails()
    }

    /***
     * API to get app config details
     */
    private fun getAppConfig(resend: Boolean = false) {
        if (Utility.isNetworkAvailable(this)) {
            // An empty category means no config is loaded in memory yet, so a network request is
            // made.
            if (AppConfigDetail.category.isNullOrEmpty()) {
                RetrofitController.fetchAppConfig(getSelectedCountryCode(),
                    object : Callback<AppConfigModel> {
                        override fun onFailure(call: Call<AppConfigModel>, t: Throwable) {
                            // A failed fetch still proceeds when an app name is already stored.
                            // With none stored a failed first request is sent once more while
                            // online, and otherwise the user is asked to leave.
                            if (SessionState.getInstance().appName.isNullOrEmpty()) {
                                if (!resend && Utility.isNetworkAvailable(this@SplashActivity)){
                                    getAppConfig(true)
                                }else {
                                    showLogoutAlertDialog()
                                }
                            } else {
                                saveAndLaunchScreen()
                            }
                        }

                        override fun onResponse(
                            call: Call<AppConfigModel>,
                            response: Response<AppConfigModel>?,
                        ) {
                            // A successful response with a body is stored in preferences and
                            // loaded into memory before the next screen opens, so the next screens
                            // can read it.
                            if (response != null && response.isSuccessful && response.body() != null) {
                                val configModel = response.body()!!
                                val jsonData = Gson().toJson(configModel)
                                AppConfigDetail.saveAppConfigData(this@SplashActivity, jsonData)
                                AppConfigDetail.initialize(jsonData)
                                saveAndLaunchScreen()
                            } else if (SessionState.getInstance().appName.isNullOrEmpty()) {
                                // An error status or an empty body goes on with a stored config,
                                // and otherwise asks the user to leave.
                                showLogoutAlertDialog()
                            } else {
                                saveAndLaunchScreen()
                            }
                        }
                    })
            } else {
                // A config is already in memory. When online, category is cleared and the method
                // is called again, which now takes the fetch branch. When offline, the launch goes
                // on after the splash delay with the config it has.
                if (Utility.isNetworkAvailable(this)){
                    AppConfigDetail.category = null
                    getAppConfig()
                }else {
                    delayTimeForSplash()
                }
            }
        } else {
            showLogoutAlertDialog()
        }
    }

    /***
     * to get selected language code
     */
    private fun getSelectedCountryCode(): String {
        val selectedLanguageCode = SessionState.getInstance().selectedLanguageCode
        // A null or empty stored code is sent as an empty string.
        return if (selectedLanguageCode.isNullOrEmpty()) {
            ""
        } else selectedLanguageCode
    }

    private fun showLogoutAlertDialog() {
        // Skips the dialog when the activity is already finishing, so no dialog is attached to a
        // closing window.
        if (!isFinishing) {
            val dialog: AlertDialog.Builder = AlertDialog.Builder(this)
            // The dialog cannot be cancelled by back or outside touches. Only the buttons close
            // it, and the positive button also finishes the activity.
            dialog.setCancelable(false)
            dialog.setTitle("")
            dialog.setMessage(LanguagePack.getString("Internet is required to configure your application"))
            dialog.setPositiveButton(LanguagePack.getString("OK")
            ) { dialog, which ->
                dialog.dismiss()
                finish()
            }
            dialog.setNegativeButton(LanguagePack.getString(""),
                DialogInterface.OnClickListener { dialog, which -> })
            dialog.create().show()
        }
    }

    /**
     * Stores the asset language JSON in preferences and in memory when it can be read. Navigation
     * goes ahead either way.
     */
    private fun fetchLanguagePackDetails() {
        val languageJson = getJsonDataFromAsset(this)


        if (languageJson != null) {
            LanguagePack.getInstance().saveLanguageData(this, languageJson.toString())
            LanguagePack.getInstance().languageData = languageJson.toString()
            navigateToNextScreen()
        } else {
            navigateToNextScreen()
        }
    }


    private fun navigateToNextScreen() {

        // Reads the asset language JSON again and stores it before the bundle is built.
        val myJsonData = getJsonDataFromAsset(this)
        if (myJsonData != null) {
            LanguagePack.getInstance().saveLanguageData(this, myJsonData.toString())
            LanguagePack.getInstance().languageData = myJsonData.toString()

        }
        val bundle = Bundle()
        // The ad prefixes are tested before the news prefixes, and only the first match is used.
        // The prefix is removed and the first "/" segment is taken, so an ad link ending in the
        // prefix followed by 123/some-title gives the product id 123.
        if (data != null) {
            if (data.toString().contains("https://shop.example/web/ad/")) {

                val  deepLinkAddId = data!!.toString().replace("https://shop.example/web/ad/", "")

                adid = deepLinkAddId.split("/".toRegex()).toTypedArray()[0]
                bundle.putString("product_id", adid)
                bundle.putBoolean("product_flag", true)

            }else if (data.toString().contains("appscheme://ad/")) {

                val deepLinkAddId = data!!.toString().replace("appscheme://ad/", "")
                adid = deepLinkAddId.split("/".toRegex()).toTypedArray()[0]
                bundle.putString("product_id", adid)
                bundle.putBoolean("product_flag", true)
            }else  if (data.toString().contains("appscheme://news/")) {

                val deepLinkNewsId = data!!.toString().replace("appscheme://news/", "")
                newsId = deepLinkNewsId.split("/".toRegex()).toTypedArray()[0]
                bundle.putString("news_id", newsId)
                bundle.putBoolean("news_flag", true)

            }
            else  if (data.toString().contains("https://shop.example/web/news/")) {

                val deepLinkNewsId = data!!.toString().replace("https://shop.example/web/news/", "")
                newsId = deepLinkNewsId.split("/".toRegex()).toTypedArray()[0]
                bundle.putString("news_id", newsId)
                bundle.putBoolean("news_flag", true)

            }
        }

        // Preferences are read again so that isLoginFirstTime shows the stored value at the time
        // of navigation.
        SessionState.getInstance().readValuesFromPreferences(this)

        // On the first launch the language selection screen opens at once. The first-time flag is
        // cleared in memory and in preferences, so later launches go to the dashboard.
        if (SessionState.getInstance().isLoginFirstTime) {
            bundle.putString("senderId", userid)
            bundle.putString("Profile", profile)
            bundle.putString("senderName", senderName)
            bundle.putString("adsId", adsId)
            bundle.putString("adsName", adsName)
            bundle.putBoolean("notifictionFlag",notificationFlag!!)
            SessionState.getInstance().isLoginFirstTime = false
            SessionState.getInstance()
                .saveBooleanToPreferences(this, PREFERENCES.IS_FIRST_TIME_LOGIN.toString(), false)
            val intent = Intent(this@SplashActivity,
                LanguageSelectionActivity::class.java)
            intent.putExtra("bundle", bundle)
            startActivity(intent)
            finish()
        } else {


            // Later launches open the dashboard after 1000 ms. They get the same extras as the
            // first-launch path, under the same keys.
            Handler().postDelayed({
                val intent = Intent(this@SplashActivity, DashboardActivity::class.java)
                bundle.putString("senderId", userid)
                bundle.putString("Profile", profile)
                bundle.putString("senderName", senderName)
                bundle.putString("adsId", adsId)
                bundle.putString("adsName", adsName)
                bundle.putBoolean("notifictionFlag",notificationFlag!!)
                intent.putExtra("bundle", bundle)
                startActivity(intent)
                finish()
            }, 1000)
        }
    }
    companion object {
        /**
         * Delay in milliseconds used by delayTimeForSplash when the app is offline but a config is
         * already in memory.
         */
        const val SLEEP_TIME = 3000L
    }
}
