/*
 * Runs the app's main screen: a bottom navigation bar swaps four reusable fragments into one
 * container, while a floating button and one nav item open the ad-upload flow. During initialize
 * it localizes the tab titles and shows the home tab. It also registers for push messages, checks
 * the user's posting-plan limit and marks the user online in the realtime database. A
 * push-notification bundle is routed to the chat, product, notification or news screen. Shared
 * state passes through the SessionState singleton and static Utility fields. A timer reloads the
 * banner ad every two minutes until onDestroy cancels it, and Back first closes overlay fragments.
 */
package com.belreria.ae.dashboard

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Spannable
import android.text.SpannableString
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.belreria.ae.NewsMedia.NewsAndMediaFragment
import com.belreria.ae.BuildConfig
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.activities.CategoryPageFragment
import com.belreria.ae.activities.CoupanFragment
import com.belreria.ae.activities.RateFragment
import com.belreria.ae.activities.SliderAdvertisersFragment
import com.belreria.ae.alarm.NotificationMessagesActivity
import com.belreria.ae.chat.ChatActivity
import com.belreria.ae.chat.GroupChatFragment
import com.belreria.ae.login.LoginRequiredActivity
import com.belreria.ae.settings.SettingsFragment
import com.belreria.ae.uploadproduct.categoryselection.UploadCategorySelectionActivity
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.getCurrentCountry
import com.belreria.ae.utils.sendTokenToServer
import com.belreria.ae.utils.showAppUpgradeAlert
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.chat.UserDetails
import com.belreria.ae.webservices.notificationmessage.NotificationCounter
import com.belreria.ae.webservices.productlist.ProductsData
import com.belreria.ae.webservices.uploadproduct.PostedProductResponseModel
import com.theartofdev.edmodo.cropper.CropImage

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Timer
import java.util.TimerTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The base class receives the layout id from setLayoutView and the setup work from initialize. The
 * four tab fragments are created once with the activity, and the same instances are put back into
 * the container on every tab switch.
 */
class DashboardActivity : BylancerBuilderActivity() {

    /**
     * Assigned first thing in initialize, because disableShiftMode, setUpListeners and
     * showBadgeOnIcon all dereference it and would throw if it were still uninitialized.
     */
    lateinit var mBottomNavigationView: BottomNavigationView
    /**
     * Found in initialize. Its click goes through startUploadScreen, the same path as the upload
     * item in the navigation bar.
     */
    var fab_start_upload: FloatingActionButton? = null
    /**
     * Stays null until showBadgeOnIcon inflates it for a non-zero unread chat count. After that it
     * is only hidden by removeBadgeFromIcon, never removed or reset to null.
     */
    var notificationBadge: View? = null
    /**
     * Created with the activity and reused by commitFragment, so each tab shows the same fragment
     * instance every time it is selected.
     */
    private val dashboardFragment: DashboardFragment = DashboardFragment()
    private val newsAndMediaFragment: NewsAndMediaFragment = NewsAndMediaFragment()
    private val groupChatFragment: GroupChatFragment = GroupChatFragment()
    private val settingsFragment: SettingsFragment = SettingsFragment()
    /**
     * Request code 88 is passed to the permission helper in initialize. It is matched again in
     * both onRequestPermissionsResult and onActivityResult, so those branches react to the same
     * number.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 88
    private var mNotificationBadgeTextView: AppCompatTextView? = null
    /**
     * Holds the timer created by scheduleBannerAd so onDestroy can cancel it. It stays null when
     * banners are not supported, and the safe call in onDestroy then does nothing.
     */
    private var bannerTimer: Timer? = null
    private var mChatBadgeTextView: AppCompatTextView? = null
    /**
     * Besides returning the layout id, this applies the header gradient to the status bar as a
     * side effect.
     */
    override fun setLayoutView(): Int {
        setStatusBarGradients(this, R.drawable.ic_home_header_back)
        return R.layout.activity_dashboard
    }

    override fun initialize(savedInstanceState: Bundle?) {
        mBottomNavigationView =findViewById<BottomNavigationView>(R.id.bottom_navigation_menu)
        // Publishes this activity statically; the chat deep-link branch below reaches the
        // navigation bar through this reference.
        Utility.dashboardActivity = this
        disableShiftMode(mBottomNavigationView)
        // A country is filled in only when none is stored, or the stored code is empty, so a
        // country chosen earlier is kept.
        val countryCode= SessionState.getInstance().selectedCountryCode
        if(countryCode==null|| countryCode.length==0) {
            SessionState.getInstance()
                .selectedCountryCode = getCurrentCountry(this)
        }


        fab_start_upload = findViewById(R.id.fab_start_upload)

        // Loaded once and shared by the four tab title spans below.
        val tf = Typeface.createFromAsset(assets, "fonts/tajawal_medium.ttf")
        // Each title gets its own try block, so a missing language key or menu item leaves only
        // that tab untitled and the rest still get the custom font.
        try {
            val s = SpannableString(LanguagePack.getString("HomeTabKey"))
            // The span runs from 0 to the full length with inclusive flags, so the whole title is
            // drawn in the loaded font.
            s.setSpan(CustomTypefaceSpan("", tf), 0, s.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            mBottomNavigationView.menu.findItem(R.id.action_home).title = s
        } catch (e: Exception) {
        }
        try {
            val s1 = SpannableString(LanguagePack.getString("MessageTabKey"))
            s1.setSpan(CustomTypefaceSpan("", tf), 0, s1.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            mBottomNavigationView.menu.findItem(R.id.action_chat).title = s1
        } catch (e: Exception) {
        }
        try {
            val s2 = SpannableString(LanguagePack.getString("key_places"))
            s2.setSpan(CustomTypefaceSpan("", tf), 0, s2.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            mBottomNavigationView.menu.findItem(R.id.action_alarm).title = s2
        } catch (e: Exception) {
        }
        try {
            val s3 = SpannableString(LanguagePack.getString("ProfileTabKey"))
            s3.setSpan(CustomTypefaceSpan("", tf), 0, s3.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            mBottomNavigationView.menu.findItem(R.id.action_settings).title = s3
        } catch (e: Exception) {
        }
        // The upload item uses the place_ad resource text as its LanguagePack key and keeps the
        // default font, since no span is applied.
        mBottomNavigationView.menu.findItem(R.id.action_upload_product).title = LanguagePack.getString(getString(R.string.place_ad))

        // Shows the dashboard tab at start; commitFragment replaces whatever the container holds.
        commitFragment(0)
        Utility.checkLocationAndPhonePermission(MY_PERMISSIONS_REQUEST_LOCATION, this)
        initializeNotification()
        setUpListeners()

        // The plan check needs a user id, so it runs only when the stored id is non-empty.
        if (SessionState.getInstance().userId != "") {
                checkPlanLimit()
        }
        // Must be assigned before setUserValueOnFirebase, which dereferences this lateinit field.
        database = FirebaseDatabase.getInstance().reference
        setUserValueOnFirebase()

        // deep linking
        val bd = intent.getBundleExtra("bundle")
        // The chat and ads checks below are independent ifs. A bundle carrying both sets of keys
        // starts both screens, and the product/news block at the end runs after them as well.
        if (bd != null) {
            val bundle = Bundle()
            val senderId = bd.getString("senderId")
            val profile = bd.getString("Profile")
            val senderName = bd.getString("senderName")

            val adsId = bd.getString("adsId")
            val adsName = bd.getString("adsName")
            val notificationFlag = bd.getBoolean("notifictionFlag")

            // push notification for chat
            try {
                // All three sender values must be present. The chat item is first performed on the
                // navigation menu, then ChatActivity opens with the sender's data copied into the
                // incoming bundle under the chat_ keys.
                if (!senderId.isNullOrEmpty() && !profile.isNullOrEmpty() && !senderName.isNullOrEmpty()) {
                    val navigationView = Utility.dashboardActivity.mBottomNavigationView
                    navigationView.menu.performIdentifierAction(R.id.action_chat, 0)
                    bd.putString("chat_title", senderName)
                    bd.putString("chat_user_image", profile)
                    bd.putString("chat_user_id", senderId)
                    startActivity(ChatActivity::class.java, false, bd)
                }
            } catch (e: Exception) {
            }
            // push notification for ads
            try {
                if (!adsId.isNullOrEmpty() && !adsName.isNullOrEmpty()) {
                    // A fresh local bundle for the ad, separate from the outer bundle that is
                    // filled for the product/news routing below.
                    val bundle = Bundle()
                    bundle.putString("product_id", adsId)
                    bundle.putString("product_name", adsName)
                    startActivity(DashboardProductDetailActivity::class.java, false, bundle)
                }
            } catch (e: Exception) {
            }
            // push notification for notification....
            try {
                // Runs only for a logged-in user. The dashboard badge is hidden in its own try
                // because the fragment or its view may not exist yet, and the !! would throw.
                if (notificationFlag && SessionState.getInstance().isLoggedIn) {
                    try {
                        val textView=Utility.dashboardFragment!!.view!!.findViewById<AppCompatTextView>(R.id.badgeCounter)
                        textView.visibility = View.GONE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    startActivity(NotificationMessagesActivity::class.java, false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Missing keys default to "" or false, so an incomplete bundle skips the routing below
            // rather than failing.
            val productId = bd.getString("product_id", "")
            val newsId = bd.getString("news_id", "")
            val newsFlag = bd.getBoolean("news_flag", false)
            val productFlag = bd.getBoolean("product_flag", false)

            bundle.putString("product_id", productId)
            bundle.putBoolean("favorite_flag", false)
            bundle.putBoolean("product_flag", productFlag)
            bundle.putString("news_id", newsId)
            bundle.putBoolean("news_flag", newsFlag)

            // The product flag takes priority. With both flags true and product_id "5", only the
            // product detail opens. With the product flag true and an empty id, nothing opens,
            // even when a news id is present.
            if (productFlag) {
                if (productId != "") {
                    startActivity(DashboardProductDetailActivity::class.java, false, bundle)
                }
            } else {
                if (newsFlag) {
                    if (newsId != "") {
                        startActivity(NewsMediaDetailsActivity::class.java, false, bundle)
                    }
                }
            }
        }
        //check app Version
        val currentAppVersion = BuildConfig.VERSION_CODE
        // The server version arrives as a string and is parsed to an Int. For example,
        // VERSION_CODE 12 with "13" from the server shows the upgrade alert. A non-numeric value
        // throws NumberFormatException, which is caught, so no alert is shown.
        val appVersionFromServer = SessionState.getInstance().appVersionFromServer
        if (appVersionFromServer != null) {
            try {
                if (currentAppVersion < appVersionFromServer.toInt()) {
                    showAppUpgradeAlert(this)
                }
            } catch (e: NumberFormatException) {
            }

        }
        // The listener is attached before the timer's first immediate load, so onAdLoaded can
        // reveal the ad layout on that first result.
        if (SessionState.getInstance().isGoogleBannerSupported) {
            setBannerAdListener()
            scheduleBannerAd()
        }
        // Asynchronous; badges appear only after the count request answers.
        getNotificationCount()
        try {
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d("KeyHash:", Base64.encodeToString(
                        byteArrayOf(0, 0, 0, 0, 0,
                                0, 0, 0,
                                0, 0, 0,
                                0, 0, 0,
                                0, 0, 0,
                                0, 0, 0)
                        , Base64.NO_WRAP))
                // Logs the SHA digest of each signing certificate in Base64.
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

    }

    /**
     * Wires the ad close button, the navigation item handler and the floating upload button. It
     * also sets the static activity reference again.
     */
    private fun setUpListeners() {
        Utility.dashboardActivity = this

        // Closing only hides the layout. The next load started by the two-minute timer that
        // succeeds reaches onAdLoaded, which makes it visible again.
        val closeGoogleBannerAd: ImageView = findViewById(R.id.google_banner_ad_close)
        closeGoogleBannerAd.setOnClickListener(View.OnClickListener {
            val googleBannerAdViewLayout:FrameLayout = findViewById(R.id.bylancer_ad_view_layout)
            googleBannerAdViewLayout.visibility=View.GONE
        })

        // Every item except upload is marked checked, so tapping upload leaves the previous tab
        // highlighted.
        mBottomNavigationView.setOnNavigationItemSelectedListener { menuItem ->
            if (menuItem.itemId != R.id.action_upload_product) {
                menuItem.isChecked = true
            }

            when (menuItem.itemId) {
                R.id.action_home -> {
                    // On Home, a visible coupon or category overlay is removed and the dashboard
                    // header is restored instead of re-adding the dashboard. The coupon overlay is
                    // checked first, and only one overlay is handled per tap.
                    val coupanFragment = supportFragmentManager.findFragmentByTag("CoupanList") as CoupanFragment?
                    val categoryPage = supportFragmentManager.findFragmentByTag("CategoryPageList") as CategoryPageFragment?
                    if (coupanFragment != null && coupanFragment.isVisible == true) {
                        supportFragmentManager.fragments.forEachIndexed { index, fragment ->
                            Log.d("fragment", "fragment" + fragment)
                            // Identity comparison picks out the exact overlay instance among all
                            // fragments the manager holds.
                            if (fragment != null && coupanFragment === fragment) {
                                supportFragmentManager.beginTransaction().remove(fragment).commit()
                                Utility.dashboardFragment!!.rrv_header!!.visibility = View.VISIBLE
                                Utility.dashboardFragment!!.tab_content?.visibility=View.GONE
                            }
                        }
                    }  else if (categoryPage != null && categoryPage.isVisible == true) {
                        supportFragmentManager.fragments.forEachIndexed { index, fragment ->
                            Log.d("fragment", "fragment" + fragment)
                            if (fragment != null && categoryPage === fragment) {
                                supportFragmentManager.beginTransaction().remove(fragment).commit()
                                Utility.dashboardFragment!!.rrv_header!!.visibility = View.VISIBLE
                                Utility.dashboardFragment!!.tab_content?.visibility=View.GONE
                            }
                        }
                    } else {
                        // With no overlay showing, Home puts the dashboard fragment back into the
                        // container.
                        commitFragment(0)
                    }
                }

                R.id.action_chat -> {
                    // The chat badge is hidden before the login check, so it disappears even when
                    // the login screen is shown instead.
                    removeBadgeFromIcon(1)
                    if (SessionState.getInstance().isLoggedIn) {
                        commitFragment(1)
                    } else {
                        startActivity(LoginRequiredActivity::class.java, false)
                    }
                }
                R.id.action_upload_product -> {
                    startUploadScreen()
                }
                // The alarm item shows the news-and-media fragment, which sits at position 3 in
                // commitFragment.
                R.id.action_alarm -> {
                    removeBadgeFromIcon(3)
                    commitFragment(3)

                }
                R.id.action_settings -> {
                    commitFragment(4)

                } else -> {
                    // Any other item shows a snackbar for a logged-in user; otherwise the login
                    // screen opens.
                    if (SessionState.getInstance().isLoggedIn) {
                        val view: View = findViewById(R.id.dashboard_screen_parent_layout)
                        Utility.showSnackBar(view, "Work In Progress",this@DashboardActivity)
                    } else {
                        startActivity(LoginRequiredActivity::class.java, false)
                    }

            }
            }
            // Returning false for upload tells the navigation bar not to select that item.
            menuItem.itemId != R.id.action_upload_product
        }

        fab_start_upload?.setOnClickListener{
            startUploadScreen()
        }
    }

    /**
     * Opens the upload flow only for a logged-in user whose plan still allows posting. planFlag
     * and planMessage are set by checkPlanLimit. When the limit is reached, the server's message
     * is shown in a toast instead.
     */
    private fun startUploadScreen() {
        if (SessionState.getInstance().isLoggedIn) {
            if (Utility.planFlag) {
                Toast.makeText(this, "" + Utility.planMessage, Toast.LENGTH_SHORT).show()
            } else {
                val data: ProductsData? = null
                val bundle = Bundle()
                bundle.putString("action_post_search", "action_post")
                // The null ad_id is sent alongside action_post as the starting state for the
                // category selection screen.
                bundle.putSerializable("ad_id", data)
                this.startActivity(UploadCategorySelectionActivity::class.java, false, bundle)

            }
        } else {
            this.startActivity(LoginRequiredActivity::class.java, false)

        }
    }

    /**
     * Asks the server whether the user may post more ads and stores the answer in static Utility
     * fields that startUploadScreen reads. A status of "error" blocks posting and keeps the
     * message. Any other status clears the block and stores ads_count. Replies that arrive while
     * finishing, or that fail, leave the previous values in place.
     */
    private fun checkPlanLimit() {
        RetrofitController.checkPlanLimit(SessionState.getInstance().userId!!, object : Callback<PostedProductResponseModel> {
            override fun onResponse(call: Call<PostedProductResponseModel>, response: Response<PostedProductResponseModel>?) {
                if (!this@DashboardActivity.isFinishing && response != null && response.isSuccessful && response.body() != null) {
                    if (response.body()!!.status == "error") {
                        Utility.planFlag = true
                        Utility.planMessage = response.body()!!.message!!
                    } else {
                        Utility.planFlag = false
                        Utility.planMessage = ""
                        Utility.adsCount = response.body()!!.ads_count!!
                    }
                }
            }

            override fun onFailure(call: Call<PostedProductResponseModel>, t: Throwable) {
                if (this@DashboardActivity.isFinishing) {
                }
            }
        })

    }

    /**
     * On Android 8 and later, this creates the low-importance default channel and fetches the
     * messaging token. A successful fetch subscribes to the default topic, stores the token in the
     * session and in preferences under DEVICE_ID, and sends it to the server.
     */
    private fun initializeNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationManager = getSystemService<NotificationManager>(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW))

            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@addOnCompleteListener
                }
                subscribeToTopic()
                val token = task.result
                SessionState.getInstance().token = token!!
                SessionState.getInstance().saveValuesToPreferences(this@DashboardActivity, AppConstants.Companion.PREFERENCES.DEVICE_ID.toString(), SessionState.getInstance().token)
                sendTokenToServer(this@DashboardActivity)
            }.addOnSuccessListener { }.addOnFailureListener { e -> }
        }

        // Independently of the Android version, a logged-in session whose token is not yet marked
        // as sent sends it once. It then stores IS_TOKEN_SENT as true so later launches skip this
        // step.
        if (SessionState.getInstance().isLogin && !SessionState.getInstance().isTokenSent) {
            sendTokenToServer(this)
            SessionState.getInstance().saveBooleanToPreferences(this, AppConstants.Companion.PREFERENCES.IS_TOKEN_SENT.toString(), true)
        }
    }

    private fun subscribeToTopic() {
        // The task result is read and discarded, so a failed subscription has no effect here.
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.default_notification_topic)).addOnCompleteListener { task -> task.isSuccessful }
    }


    /**
     * Uses reflection to clear the private mShiftingMode field on the menu view, then turns
     * shifting off on each item. The first child must be a BottomNavigationMenuView, or the cast
     * throws outside the try. If the field is missing, the exception is logged and the item loop
     * is skipped too, since it sits in the same try.
     */
    fun disableShiftMode(view: BottomNavigationView) {
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
            shiftingMode.isAccessible = true
            shiftingMode.setBoolean(menuView, false)
            // Accessibility is restored once the value is written.
            shiftingMode.isAccessible = false
            for (i in 0 until menuView.childCount) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setShifting(false)
                // Reapplies each item's checked state from its menu data so the highlight stays
                // consistent after shifting is turned off.
                item.setChecked(item.getItemData()!!.isChecked)
            }
        } catch (e1: NoSuchFieldException) {
            Log.e("BNVHelper", "Unable to get shift mode field", e1)
        } catch (e: IllegalAccessException) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e)
        }
    }

    /**
     * Positions 0, 1, 3 and 4 map to the dashboard, chat, news and settings fragments. Position 2
     * belongs to upload and has no fragment. Any unmatched value commits an empty transaction and
     * leaves the container unchanged.
     */
    private fun commitFragment(position: Int) {

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        when (position) {
            // Each fragment is tagged with its simple class name.
            0 -> fragmentTransaction.replace(R.id.fragment_container, dashboardFragment, dashboardFragment::class.simpleName)
            1 -> fragmentTransaction.replace(R.id.fragment_container, groupChatFragment, groupChatFragment::class.simpleName)
            3 -> fragmentTransaction.replace(R.id.fragment_container, newsAndMediaFragment, newsAndMediaFragment::class.simpleName)
            4 -> fragmentTransaction.replace(R.id.fragment_container, settingsFragment, settingsFragment::class.simpleName)
        }
        fragmentTransaction.commit()

    }

    /**
     * For request code 88, an empty result array (a cancelled request) or a denied first result
     * shows a toast. Other request codes fall through with no action.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    }

                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
                }
                return
            }
        }
    }

    /**
     * The Timer runs on its own thread, so each tick switches to the UI thread before touching
     * views. The first run is immediate, then it repeats every 60 × 1000 × 2 = 120000 ms, two
     * minutes. Ticks that arrive while the activity is finishing load nothing.
     */
    private fun scheduleBannerAd() {

        val timer = Timer()
        bannerTimer = timer
        val bannerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    if (!this@DashboardActivity.isFinishing) {
                        loadBannerAd()
                    }
                }
            }
        }

        // schedule the task to run starting now and then every two minutes
        timer.schedule(bannerTask, 0, (60 * 1000 * 2).toLong())
    }

    override fun onDestroy() {
        // The banner's timer thread ends with the screen.
        bannerTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Does nothing when the layout has no ad view, thanks to the nullable lookup and safe call.
     */
    internal fun loadBannerAd() {
        val googleAdView: AdView? = findViewById(R.id.bylancer_ad_view)
        googleAdView?.loadAd(AdRequest.Builder().build())
    }

    /**
     * Only a loaded ad shows the ad layout. A failed load, a click, leaving the app or closing the
     * ad all hide it until the next successful load.
     */
    private fun setBannerAdListener() {
        val googleAdView: AdView? = findViewById(R.id.bylancer_ad_view)
        googleAdView?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                val googleBannerAdViewLayout:FrameLayout = findViewById(R.id.bylancer_ad_view_layout)
                googleBannerAdViewLayout.visibility=View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                val googleBannerAdViewLayout:FrameLayout = findViewById(R.id.bylancer_ad_view_layout)
                googleBannerAdViewLayout.visibility=View.GONE
            }

            override fun onAdOpened() {
            }

            override fun onAdClicked() {
                val googleBannerAdViewLayout:FrameLayout = findViewById(R.id.bylancer_ad_view_layout)
                googleBannerAdViewLayout.visibility=View.GONE
            }

            override fun onAdLeftApplication() {
                val googleBannerAdViewLayout:FrameLayout = findViewById(R.id.bylancer_ad_view_layout)
                googleBannerAdViewLayout.visibility=View.GONE
            }

            override fun onAdClosed() {
                val googleBannerAdViewLayout:FrameLayout = findViewById(R.id.bylancer_ad_view_layout)
                googleBannerAdViewLayout.visibility=View.GONE
            }
        }
    }

    /**
     * The server reports unread counts as strings. A null, empty or "0" value adds no badge. A
     * value such as "3" for chats adds the chat badge at index 1. A non-zero notification count
     * shows the dashboard's badgeCounter, inside a try because the fragment view may not exist
     * yet. Nothing here hides a badge.
     */
    private fun getNotificationCount() {
        RetrofitController.fetchNotificationCount(object : Callback<NotificationCounter> {
            override fun onResponse(call: Call<NotificationCounter>, response: Response<NotificationCounter>?) {
                if (response != null && response.isSuccessful && response.body() != null) {
                   val counter = response.body()!!
                   if(! counter.unreadChat.isNullOrEmpty() && counter.unreadChat != "0"  )
                   {
                       showBadgeOnIcon(1,counter.unreadChat!!)
                   }
                    if(! counter.unreadNotification.isNullOrEmpty() && counter.unreadNotification != "0"  )
                    {
                        try {
                            val textView=Utility.dashboardFragment!!.view!!.findViewById<AppCompatTextView>(R.id.badgeCounter)
                            textView.visibility = View.VISIBLE
                        }
                        catch (e: Exception) {
                        }
                    }


                }

            }

            override fun onFailure(call: Call<NotificationCounter>, t: Throwable) {

            }
        })
    }


   /**
    * Inflates badge_drawable into the item at the given index only on the first call. Later calls
    * do nothing because notificationBadge is already set, even when a different index is passed.
    */
   fun showBadgeOnIcon(index: Int,count: String) {
        val menuView = mBottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        val v = menuView.getChildAt(index)

        val itemView = v as BottomNavigationItemView

        if (notificationBadge == null) {
            notificationBadge = LayoutInflater.from(this)
                    .inflate(R.layout.badge_drawable, itemView, false)

            itemView.addView(notificationBadge)
        }

    }


    /**
     * Overlays are checked in a fixed order: coupon, category, rate, then slider advertisers. Only
     * the first visible one is removed. The rate overlay restores only the settings fragment's
     * content, while the others restore the dashboard header. Only when none is visible does Back
     * fall through to the default behaviour.
     */
    override fun onBackPressed() {

        val coupanFragment = supportFragmentManager.findFragmentByTag("CoupanList") as CoupanFragment?
        val categoryPageFragment = supportFragmentManager.findFragmentByTag("CategoryPageList") as CategoryPageFragment?
        val rateFragment = supportFragmentManager.findFragmentByTag("HomiRate") as RateFragment?
        val sliderAdvertisersFragment = supportFragmentManager.findFragmentByTag("SliderAdvertiser") as SliderAdvertisersFragment?
        if (coupanFragment != null && coupanFragment.isVisible() == true) {
            supportFragmentManager.fragments.forEachIndexed { index, fragment ->
                Log.d("fragment", "fragment" + fragment)
                if (fragment != null && coupanFragment === fragment) {
                    supportFragmentManager.beginTransaction().remove(fragment).commit()
                    Utility.dashboardFragment!!.rrv_header!!.visibility = View.VISIBLE
                    Utility.dashboardFragment!!.tab_content?.visibility=View.GONE
                }
            }
        }
        else  if (categoryPageFragment != null && categoryPageFragment.isVisible() == true) {
            supportFragmentManager.fragments.forEachIndexed { index, fragment ->
                Log.d("fragment", "fragment" + fragment)
                if (fragment != null && categoryPageFragment === fragment) {
                    supportFragmentManager.beginTransaction().remove(fragment).commit()
                    Utility.dashboardFragment!!.rrv_header!!.visibility = View.VISIBLE
                    Utility.dashboardFragment!!.tab_content?.visibility=View.GONE
                }
            }
        }

        else  if (rateFragment != null && rateFragment.isVisible() == true) {
            supportFragmentManager.fragments.forEachIndexed { index, fragment ->
                Log.d("fragment", "fragment" + fragment)
                if (fragment != null && rateFragment === fragment) {
                    supportFragmentManager.beginTransaction().remove(fragment).commit()
                    Utility.settingsFragment!!.tab_content?.visibility=View.GONE
                }
            }
        }

        else  if (sliderAdvertisersFragment != null && sliderAdvertisersFragment.isVisible() == true) {
            supportFragmentManager.fragments.forEachIndexed { index, fragment ->
                Log.d("fragment", "fragment" + fragment)
                if (fragment != null && sliderAdvertisersFragment === fragment) {
                    supportFragmentManager.beginTransaction().remove(fragment).commit()
                    Utility.dashboardFragment!!.rrv_header!!.visibility = View.VISIBLE
                    Utility.dashboardFragment!!.tab_content?.visibility=View.GONE
                }
            }
        }
        else {
            super.onBackPressed()
        }


    }
    /**
     * Acts only for index 1, the chat item; the badge is hidden, not removed, so its view stays
     * attached.
     */
    private fun removeBadgeFromIcon(index: Int) {
        if (index == 1)
            try {
               notificationBadge?.setVisibility(View.GONE)

            } catch (e: Exception) {
            }
    }

    /**
     * A successful crop result hands its image URI to the settings fragment's uploadImage, which
     * assumes that fragment has been registered statically. For request code 88 on Android 11 and
     * later, a toast asks for storage access when the app is not an external storage manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // result of the profile image crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val result: CropImage.ActivityResult = CropImage.getActivityResult(data)
                val resultUri: Uri? = result.uri
                Utility.settingsFragment!!.uploadImage(resultUri)

            }
        }
        else if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Assigned in initialize just before setUserValueOnFirebase, its first user.
     */
    private lateinit var database: DatabaseReference
    /**
     * Reads Users/<userId> once. Only when that node does not exist is it written with an "online"
     * UserDetails, so an existing record is left untouched. Nothing happens without a stored user
     * id.
     */
    fun setUserValueOnFirebase() {
        if (SessionState.getInstance().userId != "") {
            val user = UserDetails("online", SessionState.getInstance().userName, SessionState.getInstance().userId)
            val postListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (!dataSnapshot.exists()) {
                        database.child("Users").child(SessionState.getInstance().userId).setValue(user)
                        Log.d("Data change", "Data change online")
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            }
            database.child("Users").child(SessionState.getInstance().userId).addListenerForSingleValueEvent(postListener)
        }

    }





}
