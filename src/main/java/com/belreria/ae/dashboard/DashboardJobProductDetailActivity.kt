/*
 * Shows one job ad's details, fetched from a web service, with its description, a map marker and
 * buttons to contact the poster. The activity is its own Retrofit callback: initialize reads the
 * product id from the launching intent and requests details with view flag "1", and
 * pull-to-refresh repeats the request with "0". onResponse stores the model and fills the screen
 * through initializeUI. The map arrives separately through onMapReady, so a marker is placed only
 * if the map was ready before the response. The click handlers later read the stored model, phone
 * number and email, and they check for null when no details have arrived yet.
 */
package com.belreria.ae.dashboard

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.chat.ChatActivity
import com.belreria.ae.login.LoginActivity
import com.belreria.ae.login.LoginRequiredActivity
import com.belreria.ae.premium.OnPremiumDoneButtonClicked
import com.belreria.ae.premium.PremiumAlertDialog
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.getPremiumAdItemsList
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.widgets.htmlcontent.URLImageParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uz.jamshid.library.IGRefreshLayout

/**
 * One object acts as the screen, the Retrofit callback for detail requests, the click listener
 * whose onClick dispatches by view id, and the map-ready callback.
 */
class DashboardJobProductDetailActivity : BylancerBuilderActivity(), Callback<DashboardDetailModel>, View.OnClickListener, OnMapReadyCallback {


    /**
     * Request codes passed to Utility.checkLocationAndPhonePermission and matched in
     * onRequestPermissionsResult; they must stay distinct so that handler can tell a location
     * answer from a phone answer.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 87
    val MY_PERMISSIONS_REQUEST_PHONE = 88
    /**
     * Holds the last successfully parsed response; it is null until then, and the chat, share and
     * premium actions check for that before using it.
     */
    var mDashboardDetailModel: DashboardDetailModel? = null
    /**
     * Set only in onMapReady, so it stays null until the asynchronous map load completes.
     */
    private var mMap: GoogleMap? = null
    private var mCurrLocationMarker: Marker? = null
    /**
     * phoneNumber and ownerEmail are copied from the model in initializeUI and read by the call
     * and email buttons and by the phone permission result.
     */
    private var phoneNumber: String? = null
    private var ownerEmail: String? = null
    private var animUpDown: Animation? = null
    /**
     * Read from the launching bundle and reused by pull-to-refresh; it stays "" when the intent
     * carries no "bundle" extra.
     */
    var productId = ""
    var favoriteFlag: Boolean = false

    /**
     * @return Layout resource id
     */
    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_dashboard_job_product_detail
    }


    override fun initialize(savedInstanceState: Bundle?) {
        setUpPullToRefresh()
        // The returned value is not used here; a location permission answer is handled in
        // onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_LOCATION.
        Utility.checkLocationAndPhonePermission(MY_PERMISSIONS_REQUEST_LOCATION, this)
        (findViewById(R.id.product_detail_screen_sms_text_view) as AppCompatTextView).text = LanguagePack.getString(getString(R.string.whatsapp))
        (findViewById(R.id.product_detail_screen_call_text_view) as AppCompatTextView).text = LanguagePack.getString("Call Advertiser")
        (findViewById(R.id.product_detail_email_text) as AppCompatTextView).text = LanguagePack.getString("key_send_email")
        (findViewById(R.id.product_detail_screen_chat_text_view) as AppCompatTextView).text = LanguagePack.getString(getString(R.string.chat))
        (findViewById(R.id.edtHeader) as AppCompatTextView).text = LanguagePack.getString("key_job_seeker_ad")
        (findViewById(R.id.product_detail_description) as AppCompatTextView).text = LanguagePack.getString(getString(R.string.description))
        (findViewById(R.id.product_detail_location_detail) as AppCompatTextView).text = LanguagePack.getString(getString(R.string.location))
        // The cast throws if the fragment under this id is not a SupportMapFragment. The map is
        // delivered later to onMapReady, which may run before or after the details response.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.product_detail_product_map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // Without this extra no request is made, so the details stay empty and productId stays "".
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            productId = bundle.getString("product_id", "")
            getProductDetails(productId, "1")
            favoriteFlag = bundle.getBoolean("favorite_flag", false)
        }
    }

    /**
     * Setup pull to refresh
     */
    private fun setUpPullToRefresh() {
        val igRefreshLayout = findViewById(R.id.ad_details_pull_to_refresh) as IGRefreshLayout
        // Each pull shows the overlay and re-requests with flag "0"; both onResponse and onFailure
        // hide the overlay again and clear the refreshing state.
        igRefreshLayout.setRefreshListener {
            (findViewById(R.id.ad_pulltoRefreshLayout) as RelativeLayout).visibility = View.VISIBLE
            getProductDetails(productId, "0")
        }
        // Turns a full 360 degrees about its own center every 600 ms, forever; it is started once
        // here, and hiding the overlay changes only its visibility.
        val anim = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 600
        anim.repeatCount = Animation.INFINITE
        (findViewById(R.id.ad_progressBar) as MyView).startAnimation(anim)
        (findViewById(R.id.ad_pulltoRefreshLayout) as RelativeLayout).visibility = View.GONE
    }

    /**
     * A guest session has an empty userId, which is sent as "0"; for example, a guest opening
     * product "42" sends ("42", "1", "0").
     */
    private fun getProductDetails(productId: String, view_flag: String) {
        var userId = SessionState.getInstance().userId
        if (userId.isEmpty()) {
            userId = "0"
        }
        // Passing this as the callback routes the result to onResponse or onFailure.
        RetrofitController.fetchProductJobCategoryDetails(productId, view_flag, userId, this)
    }

    override fun onResponse(call: Call<DashboardDetailModel>, response: Response<DashboardDetailModel>?) {
        // When the activity is finishing, the result is dropped so its views are not touched.
        if (!isFinishing) {
            animUpDown = null
            (findViewById(R.id.ad_pulltoRefreshLayout) as RelativeLayout).visibility = View.GONE
            // A null or unsuccessful response keeps the previous model and screen; only the
            // overlay and refresh indicator are reset.
            if (response != null && response.isSuccessful) {
                mDashboardDetailModel = response.body()
                if (mDashboardDetailModel != null) initializeUI(mDashboardDetailModel as DashboardDetailModel)
            }
            (findViewById(R.id.ad_details_pull_to_refresh) as IGRefreshLayout?)?.isRefreshing = false
        }
    }

    override fun onFailure(call: Call<DashboardDetailModel>, t: Throwable) {
        if (!isFinishing) {
            (findViewById(R.id.ad_pulltoRefreshLayout) as RelativeLayout).visibility = View.GONE
            animUpDown = null
            val parentLayout = findViewById(R.id.parent_scroll_view) as NestedScrollView
            // A failed request keeps any details already shown and only adds a snackbar.
            Utility.showSnackBar(parentLayout, LanguagePack.getString(getString(R.string.internet_issue)), this)
            (findViewById(R.id.ad_details_pull_to_refresh) as IGRefreshLayout?)?.isRefreshing = false
        }
    }

    /**
     * Runs on every successful response, so a refresh rewrites every field, including the phone
     * number and email used by the buttons.
     */
    private fun initializeUI(dashboardDetailModel: DashboardDetailModel) {
        (findViewById(R.id.parent_scroll_view) as NestedScrollView).visibility = View.VISIBLE
        // Any exception while building the views text is swallowed, leaving that field unchanged.
        try {
            (findViewById(R.id.noofviews) as AppCompatTextView).text = dashboardDetailModel.view + " " + LanguagePack.getString(getString(R.string.views))
        } catch (e: Exception) {

        }
        (findViewById(R.id.dashboard_title) as AppCompatTextView).text = dashboardDetailModel.title
        (findViewById(R.id.dashboard_item_date) as AppCompatTextView).text = dashboardDetailModel.createdAt
        (findViewById(R.id.Email_description) as AppCompatTextView).text = dashboardDetailModel.title

        (findViewById(R.id.product_detail_description_detail) as AppCompatTextView).setLinksClickable(true)
        (findViewById(R.id.product_detail_description_detail) as AppCompatTextView).movementMethod = LinkMovementMethod.getInstance()

        // The parser gets the same text view that shows the description, and it is passed to
        // Html.fromHtml as the image getter for img tags.
        val mUrlImageParser = URLImageParser(findViewById(R.id.product_detail_description_detail) as AppCompatTextView, this)
        val htmlSpan: Spanned? = getDescription(dashboardDetailModel.description, mUrlImageParser)

        // HTML that renders only to whitespace, such as "<p> </p>", gets the localized placeholder
        // instead.
        if (htmlSpan != null && htmlSpan.toString().trim() != "") {
            (findViewById(R.id.product_detail_description_detail) as AppCompatTextView).text = htmlSpan
        } else
            (findViewById(R.id.product_detail_description_detail) as AppCompatTextView).text = LanguagePack.getString("No description for this Ad")
        phoneNumber = dashboardDetailModel.phone
        ownerEmail = dashboardDetailModel.userEmail
        // Only null hides the email row, so an empty string still shows it.
        if (ownerEmail != null) {
            (findViewById(R.id.product_detail_job_email) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findViewById(R.id.product_detail_job_email) as LinearLayout).visibility = View.GONE
        }

        // If the map is not ready yet, no marker is drawn, and onMapReady does not draw it
        // afterwards; a later refresh would.
        if (mMap != null) {
            // Mark the ad location on the map
            try {
                // Coordinates arrive as strings; for example "25.2" and "55.3" become LatLng(25.2,
                // 55.3). A value that does not parse throws NumberFormatException, which the catch
                // below swallows, so no marker is drawn.
                if (!dashboardDetailModel.mapLatitude.isNullOrEmpty() && !dashboardDetailModel.mapLongitude.isNullOrEmpty()) {
                    val currentLatitude = java.lang.Double.parseDouble(dashboardDetailModel.mapLatitude!!)
                    val currentLongitude = java.lang.Double.parseDouble(dashboardDetailModel.mapLongitude!!)
                    val locationLatLng = LatLng(currentLatitude, currentLongitude)
                    val markerOptions = MarkerOptions()
                    markerOptions.position(locationLatLng)
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                    mCurrLocationMarker = mMap!!.addMarker(markerOptions)
                    // move map camera
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLng(locationLatLng))
                    // moveCamera centers on the marker at once, and animateCamera then zooms to
                    // level 15 around that center.
                    mMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
                }
            } catch (e: Exception) {

            }

        }
    }

    @Suppress("DEPRECATION")
    private fun getDescription(description: String?, urlImageParser: URLImageParser): Spanned {
        // From API 24 the flag-taking overload is used, with headings separated by line breaks.
        // Older versions use the three-argument form, which is why deprecation is suppressed.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(description, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING, urlImageParser, null) else Html.fromHtml(description, urlImageParser, null)
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        mMap?.uiSettings?.isZoomControlsEnabled = true
        mMap?.uiSettings?.isZoomGesturesEnabled = true
        mMap?.uiSettings?.isCompassEnabled = true
        // Before API 23, permissions are granted at install, so the location layer is enabled
        // without a check. From 23, it is enabled here only if fine location is already granted;
        // otherwise onRequestPermissionsResult may enable it later.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                mMap!!.isMyLocationEnabled = true
            }
        } else {

            mMap!!.isMyLocationEnabled = true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_job_back -> {
                onBackPressed()
            }
            // For a logged-in user, the warning and favourites branches take no action; they only
            // send guests to a login screen.
            R.id.product_detail_warning_image_view ->
                if (!SessionState.getInstance().isLoggedIn) {
                    startActivity(LoginRequiredActivity::class.java, false)
                }
            R.id.product_detail_favourites_layout ->
                //              go to login screen
                if (!SessionState.getInstance().isLoggedIn) {
                    startActivity(LoginActivity::class.java, false)
                }
            R.id.product_detail_screen_chat -> {
                if (SessionState.getInstance().isLoggedIn) {
                    // Chat needs loaded details with a seller username, and a missing model makes
                    // the tap do nothing. Comparing the session email with the seller email stops
                    // users from chatting with themselves.
                    if (mDashboardDetailModel != null && mDashboardDetailModel!!.sellerUsername != null) {
                        if (SessionState.getInstance().email == mDashboardDetailModel!!.sellerEmail) {
                            val parentLayout = findViewById(R.id.parent_scroll_view) as NestedScrollView
                            Utility.showSnackBar(parentLayout, LanguagePack.getString(getString(R.string.posted_by_you)), this)
                        } else {
                            // The seller name becomes the chat title, and the username, image and
                            // id identify the other party.
                            val bundle = Bundle()
                            bundle.putString("chat_title", mDashboardDetailModel!!.sellerName)
                            bundle.putString("chat_user_name", mDashboardDetailModel!!.sellerUsername)
                            bundle.putString("chat_user_image", mDashboardDetailModel!!.sellerImage)
                            bundle.putString("chat_user_id", mDashboardDetailModel!!.sellerId)
                            startActivity(ChatActivity::class.java, false, bundle)
                        }
                    }
                } else {
                    startActivity(LoginRequiredActivity::class.java, false)
                }
            }
            R.id.product_detail_screen_call_layout -> {
                //                    if user not logged in , open login activity else perform the call
                if (SessionState.getInstance().isLoggedIn) {
                    // When the check returns false, no call is placed now; the call is placed from
                    // onRequestPermissionsResult once the phone permission is granted.
                    if (phoneNumber != null && phoneNumber!!.isNotEmpty()) {
                        val permissionGranted = Utility.checkLocationAndPhonePermission(MY_PERMISSIONS_REQUEST_PHONE, this)
                        if (permissionGranted) {
                            val call = Intent(Intent.ACTION_CALL)
                            call.data = Uri.parse("tel:" + this.phoneNumber!!)
                            startActivity(call)
                        }
                    }
                    // This condition is the exact opposite of the one above, so a logged-in user
                    // gets either a call attempt or the "undefined" snackbar.
                    if (phoneNumber == null || phoneNumber!!.isEmpty()) {
                        val parentLayout = findViewById(R.id.parent_scroll_view) as NestedScrollView
                        Utility.showSnackBar(parentLayout, getString(R.string.phone_number_undefined), this)
                    }
                } else {
                    startActivity(LoginRequiredActivity::class.java, false)
                }
            }
            R.id.product_detail_screen_sms -> {
                // The consumer app is preferred, then the business app; with neither installed,
                // the store page of the consumer app opens.
                // Nothing is shared before the details have come.
                if (mDashboardDetailModel == null) return
                // Installation is tested by package name. The string concatenation turns a null
                // productUrl into the text "null" rather than failing.
                if (appInstalledOrNot("com.whatsapp")) {
                    shareWithWhatsApp("com.whatsapp", "" + mDashboardDetailModel!!.productUrl)
                } else if (appInstalledOrNot("com.whatsapp.w4b")) {
                    shareWithWhatsApp("com.whatsapp.w4b", "" + mDashboardDetailModel!!.productUrl)
                } else {
                    // Opens the store listing through ACTION_VIEW, which any browser or store app
                    // can handle.
                    val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp"))
                    startActivity(mIntent)
                }
            }

            R.id.product_detail_email_layout -> if (SessionState.getInstance().isLoggedIn) {


                // The mailto URI names the owner as both recipient and cc, for example
                // "mailto:X?cc=X". The chooser lets the user pick the mail app.
                if (ownerEmail != null) {
                    val uri = "mailto:" + ownerEmail + "?cc=" + ownerEmail

                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse(uri)
                    startActivityForResult(Intent.createChooser(intent, LanguagePack.getString("Send email...")), 0)
                }
            } else {
                startActivity(LoginRequiredActivity::class.java, false)
            }

            // Opens the premium dialog.
            R.id.go_premium_ad_button_layout -> {
                startPremiumFlow()
            }
        }
    }

    //shows premium dialog popup to select the premium type
    private fun startPremiumFlow() {
        // The dialog is shown with type 2. When the user confirms, the chosen cost and features
        // are passed on with type 2, the ad's product id, and the title, or the app name when the
        // title is null. Without loaded details there is no product id, so the choice is dropped.
        if (!isFinishing) {
            val premiumFeaturesPayPlayDialog = PremiumAlertDialog(this,
                    getPremiumAdItemsList(this),
                    R.style.premium_dialog)
            premiumFeaturesPayPlayDialog.showDialog(2, object : OnPremiumDoneButtonClicked {
                override fun onPremiumDoneButtonClicked(totalCost: String, premiumFeatures: Array<String>) {
                    if (mDashboardDetailModel?.productId != null) {
                        getTransactionVendorCredentials(
                                mDashboardDetailModel?.title ?: this@DashboardJobProductDetailActivity.getString(R.string.app_name),
                                totalCost, 2, mDashboardDetailModel?.productId!!, premiumFeatures)
                    }
                }
            })
        }
    }


    /**
     * The permission is checked again before each guarded call, because the first grant result
     * alone is not passed to those platform checks.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // If request is cancelled, the result arrays are empty.
        when (requestCode) {
            // A cancelled request delivers an empty grantResults array, which takes the else
            // branch and shows the denial toast.
            MY_PERMISSIONS_REQUEST_LOCATION -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted, show the user's location on the map
                if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    mMap?.isMyLocationEnabled = true
                }
            } else {
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
            }
            MY_PERMISSIONS_REQUEST_PHONE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted, place the call
                if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    val call = Intent(Intent.ACTION_CALL)
                    // Uses whatever phoneNumber holds when the answer arrives, which is the number
                    // from the latest response.
                    call.data = Uri.parse("tel:$phoneNumber")
                    startActivity(call)
                }
            } else {
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Asks the posted-ads and favourites screens to reload before leaving. Each try catches
     * Exception separately, so a failure in one does not skip the other or the back navigation.
     */
    override fun onBackPressed() {
        //refresh my posted ads and my fav screen
        try {
            Utility.getMypostedProductActivity().refreshView()
        } catch (e: Exception) {
        }

        try {
            Utility.getMyFavoritesActivity().refreshView()
        } catch (e: Exception) {
        }
        super.onBackPressed()
    }

    /**
     * Sends the text as plain text to one package only; if that package has no matching activity,
     * the store listing opens instead.
     */
    private fun shareWithWhatsApp(packageName: String, article: String) {
        val myIntent = Intent(Intent.ACTION_SEND)
        myIntent.type = "text/plain"
        myIntent.setPackage(packageName)
        myIntent.putExtra(Intent.EXTRA_TEXT, article)
        try {
            startActivity(myIntent)
        } catch (ex: ActivityNotFoundException) {
            val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp"))
            startActivity(mIntent)
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the system does not report. From
     * API 30, that also includes installed packages that are not visible to this app under package
     * visibility rules.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm = packageManager
        val appInstalled: Boolean
        appInstalled = try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        return appInstalled
    }
}
