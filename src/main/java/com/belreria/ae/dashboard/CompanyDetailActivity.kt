/*
 * Shows one company's profile screen: header image, name, address, HTML description, rating, view
 * count, contact buttons, a map marker and a review dialog. initialize reads the company id from
 * the "bundle" extra and asks the map for a callback. It also starts the profile request, whose
 * answer comes back through this class's own onResponse/onFailure because it is the Callback. Each
 * successful answer is stored in mDashboardDetailModel and drawn by initializeUI, which onMapReady
 * also calls so the marker appears whatever order the map and the data arrive in. The review
 * dialog reads the company id from the stored model and fills the shared list page by page.
 */
package com.belreria.ae.dashboard

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fuzzproductions.ratingbar.RatingBar
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.himangi.imagepreview.ImagePreviewActivity
import com.himangi.imagepreview.PreviewFile
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.login.LoginActivity
import com.belreria.ae.login.LoginRequiredActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.LazyProductLoading
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.initScrollListener
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.ReviewListResponse.REviewData
import com.belreria.ae.webservices.notificationmessage.ContactFormEmailStatus
import com.belreria.ae.widgets.htmlcontent.URLImageParser

import java.io.Serializable
import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uz.jamshid.library.IGRefreshLayout

/**
 * Being its own Retrofit Callback, map callback, click listener and scroll listener lets the
 * profile request, map readiness, back taps and header toggling all land in methods of this
 * activity and share its fields.
 */
class CompanyDetailActivity : BylancerBuilderActivity(),Callback<CompanyProfileDetailModel>,View.OnClickListener ,OnMapReadyCallback,  ViewTreeObserver.OnScrollChangedListener {
    var back_image_view: AppCompatImageView? = null
    var nestedScrollView : NestedScrollView? = null
    var title_text_view:AppCompatTextView?=null
    var topHeaderLayout:RelativeLayout?=null
    /**
     * Request codes handed to Utility.checkLocationAndPhonePermission; onRequestPermissionsResult
     * tells the two answers apart by these values, so each must stay distinct.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 87
    val MY_PERMISSIONS_REQUEST_PHONE = 88
    /**
     * Null until the first successful profile response and replaced on every refresh; the review
     * dialog, image preview and review submission all read the company id and image from it.
     */
    var mDashboardDetailModel:CompanyProfileDetailModel?=null
    /**
     * Image URL passed in by the caller, shown right away so the header is not empty while the
     * profile loads.
     */
    var productImage:String  =""
    private var mMap: GoogleMap? = null
    var product_detail_back_image_view:AppCompatImageView?=null
    private var mCurrLocationMarker: Marker? = null
    /**
     * Copied from the profile's contact field in initializeUI and read again when phone permission
     * is granted, so a call tapped before the grant can still be placed afterwards.
     */
    private var phoneNumber:String?=null
    // Animation of the loading indicator while company details are fetched
    private var animUpDown: Animation? = null

    /**
     * Filled from the bundle's "product_id" extra; this same value is sent as the company id to
     * the profile request and to the product list screen.
     */
    var productId: String = ""
    var txtViewAllReview:AppCompatTextView?= null
    override fun setLayoutView(): Int {
        // The status bar is styled before the layout id is returned, so it is already set up when
        // the content is drawn.
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_company_detail
    }
    override fun onProductBecamePremium(productId: String) {

    }
    /**
     * Runs once per screen: it wires the views and static texts, requests the map, then starts the
     * first load only when a bundle is present.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        isRTLSupportRequired()
        // The refresh overlay is hidden and its spinner started here, before any load can show it.
        setUpPullToRefresh()
        product_detail_back_image_view = findViewById(R.id.product_detail_back_image_view)
        // Permission is asked up front with the location request code; the result is handled by
        // the first case of onRequestPermissionsResult.
        Utility.checkLocationAndPhonePermission(MY_PERMISSIONS_REQUEST_LOCATION, this)
        back_image_view = findViewById(R.id.back_image_view)
        topHeaderLayout = findViewById(R.id.topHeaderLayout);
        title_text_view = findViewById(R.id.title_text_view)
        nestedScrollView = findViewById(R.id.nestedScrollView)
        back_image_view!!.setOnClickListener(this)
        // Every scroll of the content calls onScrollChanged, which toggles the compact top header.
        nestedScrollView!!.viewTreeObserver.addOnScrollChangedListener(this)
        Utility.manageRotation(back_image_view!!)

        txtViewAllReview = findViewById(R.id.txtViewAllReview)
        val textView = findViewById<AppCompatTextView>(R.id.product_detail_screen_call_text_view)
        // Static labels are looked up by their English text in LanguagePack, so the key strings
        // must match the pack exactly.
        textView.text = LanguagePack.getString("Call Now")
        if (txtViewAllReview != null) {
            txtViewAllReview!!.text = LanguagePack.getString("View all reviews")
        }


        val product_detail_description:AppCompatTextView = findViewById(R.id.product_detail_description)
        product_detail_description.text = LanguagePack.getString("About Company")


        val txtProductService:AppCompatTextView = findViewById(R.id.txtProductService)
        txtProductService.text = LanguagePack.getString("Products / Services")

        val product_detail_location_detail:AppCompatTextView = findViewById(R.id.product_detail_location_detail)
        product_detail_location_detail.text = LanguagePack.getString("Location")

        Utility.manageRotation(back_image_view!!)

        // The layout may lack this row, hence the null check before the listener is attached.
        lay_option_here = findViewById(R.id.lay_option_here)
      if(lay_option_here!=null){
          lay_option_here!!.setOnClickListener(object:View.OnClickListener{
              override fun onClick(v: View?) {
                  val intent = Intent(this@CompanyDetailActivity, CompanyProductListActivity::class.java)
                  // productId is read when the row is tapped, not when the listener is created, so
                  // it carries the id set from the bundle below.
                  intent.putExtra("company_id",productId)
                  startActivity(intent)
              }

          })
      }


        // Only the exact code "en" keeps the arrow as drawn; every other language mirrors it
        // horizontally with scaleX -1.
        if(SessionState.getInstance().selectedLanguageCode.equals("en")){
           product_detail_back_image_view!!.scaleX = 1f
        }else{
            product_detail_back_image_view!!.scaleX = -1f
        }
        // The cast fails unless the layout holds a SupportMapFragment under this id; getMapAsync
        // later calls onMapReady on this activity.
        var mapFragment = supportFragmentManager.findFragmentById(R.id.product_detail_product_map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        // Without the "bundle" extra productId stays "" and no profile request is sent, so the
        // screen only shows its static labels.
        val extras = intent.getBundleExtra("bundle")
        if (extras != null) {
            productId = extras.getString("product_id", "")
            productImage = extras.getString("product_image", "")
            try {
                    // Glide errors here are swallowed; the real image is loaded again in
                    // initializeUI once the profile arrives.
                    Glide.with(applicationContext)
                        .load(productImage)
                        .apply(RequestOptions().placeholder(R.drawable.image_not_available))
                        .into(findViewById<AppCompatImageView>(R.id.product_detail_image_view_pager))
                }catch ( e:Exception){

            }
            // The first load sends view flag "1"; pull-to-refresh sends "0" for the same company.
            getProductDetails(productId,"1")
        }

        if (txtViewAllReview != null) {
            txtViewAllReview!!.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    if (SessionState.getInstance().isLoggedIn) {
                        // Opening the review list needs a logged-in session; guests are sent to
                        // the login-required screen instead.
                        showSortingAlertDialog()
                    } else {
                        val intent = Intent(this@CompanyDetailActivity, LoginRequiredActivity::class.java)
                        startActivity(intent)
                    }
                }

            })
        }

    }

    /**
     * Review rows shared by the dialog's first-page request and its paged loads; the adapter keeps
     * this same list, so appending then notifying is enough to show new rows.
     */
    var list: ArrayList<REviewData.Data> = ArrayList()
    /**
     * Held as a field so the review success dialog and a submitted review can both dismiss it.
     */
    var sortingDialog: Dialog? = null
    var lay_option_here:LinearLayout? = null

    private fun setUpPullToRefresh() {

        // A pull shows the overlay and reloads with view flag "0"; onResponse and onFailure both
        // hide the overlay and stop the refreshing state.
        findViewById<IGRefreshLayout>(R.id.ad_details_pull_to_refresh).setRefreshListener {
            findViewById<RelativeLayout>(R.id.ad_pulltoRefreshLayout).visibility = View.VISIBLE
            getProductDetails(productId,"0")
        }
        // Initialize and set rotation for progressbar icon
        val rotate = RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 600
        rotate.repeatCount = Animation.INFINITE
        findViewById<MyView>(R.id.ad_progressBar).startAnimation(rotate)
        // The spinner keeps turning while its overlay is hidden, so showing the overlay is all a
        // refresh has to do.
        findViewById<RelativeLayout>(R.id.ad_pulltoRefreshLayout).visibility = View.GONE
    }
    /**
     * Opens the full-screen preview with a one-item list holding the profile image, then reloads
     * that image into the header; it needs mDashboardDetailModel to be loaded or the !! throws.
     */
    fun onclickItem(pos:Int){
        val mSelectList: ArrayList<PreviewFile> = ArrayList()

        // String.format with "%s" turns a missing image into the text "null" rather than passing
        // null to PreviewFile.
        mSelectList.add(PreviewFile(String.format("%s",mDashboardDetailModel!!.data?.image), ""))
        try {
            val intent = Intent(applicationContext, ImagePreviewActivity::class.java)
            intent.putExtra(
                ImagePreviewActivity.IMAGE_LIST,
                mSelectList as Serializable
            )
            intent.putExtra(ImagePreviewActivity.CURRENT_ITEM, pos)
            startActivity(intent)
        }catch (e:Exception){

        }
        try {
            Glide.with(applicationContext)
                .load(mDashboardDetailModel!!.data?.image)
                .apply(RequestOptions().placeholder(R.drawable.image_not_available))
                .into(findViewById<AppCompatImageView>(R.id.product_detail_image_view_pager))
        }catch (s:java.lang.Exception){}
    }
    private fun initializingRecyclerViewScrollListener(product_by_category_recycler_view: RecyclerView, productDataList: ArrayList<REviewData.Data>) {
    }
    /**
     * Hides the dashboard progress indicator, a different view from the one getProductDetails and
     * the callbacks close.
     */
    private fun removeProgressBar() {
        val progressIndicator = findViewById<View>(R.id.ad_dashboard_progress_indicator)
        closeView(progressIndicator)
    }

    /**
     * Both list screens are asked to refresh before leaving; exceptions from either are ignored so
     * back navigation still goes ahead.
     */
    override fun onBackPressed() {
        try {
            Utility.mypostedProductActivity.refreshView()
        } catch (e: Exception) {
        }
        try {
            Utility.myFavoritesActivity.refreshView()
        } catch (e: Exception) {
        }
        super.onBackPressed()
    }

    /**
     * Builds the full-screen thank-you dialog shown after a review is accepted.
     */
    fun customdialog() {

        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        val lp = dialog.window!!.attributes
        // A dim of 0.2 darkens the screen behind lightly; FLAG_DIM_BEHIND must be set for the
        // amount to take effect.
        lp.dimAmount = 0.2f
        dialog.window!!.attributes = lp
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.setContentView(R.layout.review_success_dialog)

        var imgClose = dialog.findViewById<AppCompatImageView>(R.id.ImgClose)
        var txtReviewSuccess = dialog.findViewById<AppCompatTextView>(R.id.txtReviewSuccess)

        var imgThumbImage = dialog.findViewById<AppCompatImageView>(R.id.imgThumbImage)

        txtReviewSuccess.text = LanguagePack.getString("Thank you for your review, admin will approve it soon.")

        imgClose.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()

                try {
                    // Closing the thank-you dialog also closes the review list dialog if it is
                    // still open; errors from that dismissal are ignored.
                    sortingDialog?.dismiss()
                }catch (e:Exception){}

            }


        })

        dialog.window!!.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // The checks keep the dialog from being shown twice or on an activity that is closing.
        if (!dialog.isShowing && !isFinishing) dialog.show()

    }

    /**
     * Starts one profile request for productId; the answer arrives in onResponse or onFailure of
     * this activity.
     */
    private fun getProductDetails(productId: String, view_flag:String) {
        val progressIndicator = findViewById<View>(R.id.ad_category_details_progress_indicator)
        closeView(progressIndicator)
        var user_id: String = "0"
        // userId is read defensively: a throw or an empty id both leave "0", so the request always
        // carries a user value.
        try {
            user_id = SessionState.getInstance().userId
        } catch (e:Exception){
        }
        if (user_id == "") {
            user_id = "0"
        }

        // The returned animation is kept so the callbacks can clear it and drop the reference once
        // the request ends.
        animUpDown = Utility.animateProgressView(this@CompanyDetailActivity, findViewById<ImageView>(R.id.progress_view_dashboard_detail))

        RetrofitController.fetchCompanyProfileDetails(productId,view_flag, user_id,this)
    }

    override fun onResponse(call: Call<CompanyProfileDetailModel>, response: Response<CompanyProfileDetailModel>) {
        // A response that comes back after the activity began finishing is ignored, so no views of
        // a closing screen are touched.
        if(!isFinishing) {
            val progressIndicator = findViewById<View>(R.id.ad_category_details_progress_indicator)
            closeView(progressIndicator)
            findViewById<ImageView>(R.id.progress_view_dashboard_detail).clearAnimation()
            animUpDown = null
            findViewById<View>(R.id.ad_pulltoRefreshLayout).visibility = View.GONE
            if(response!=null) {
                // Only a successful HTTP answer with a body reaches initializeUI; anything else
                // just stops the indicators and leaves the earlier data on screen.
                if (response.isSuccessful) {
                    mDashboardDetailModel = response.body()
                    if(mDashboardDetailModel!=null) {
                        initializeUI(mDashboardDetailModel!!)
                    }
                }
            }
            // Refreshing is stopped whatever the result, so the pull gesture can be used again.
            val refreshLayout = findViewById<IGRefreshLayout>(R.id.ad_details_pull_to_refresh)
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false)
        }
    }
    /**
     * Network failure hides the progress frame and icon for good, then shows the translated
     * internet-issue message in a snackbar.
     */
    override fun onFailure(call: Call<CompanyProfileDetailModel>, t: Throwable) {
        if(!isFinishing) {
            val progressIndicator = findViewById<View>(R.id.ad_category_details_progress_indicator)
            closeView(progressIndicator)
            findViewById<View>(R.id.ad_pulltoRefreshLayout).visibility = View.GONE
            findViewById<FrameLayout>(R.id.progress_view_dashboard_detail_frame).visibility = View.GONE
            findViewById<ImageView>(R.id.progress_view_dashboard_detail).visibility = View.GONE
            findViewById<ImageView>(R.id.progress_view_dashboard_detail).clearAnimation()
            animUpDown = null
            Utility.showSnackBar(
                    findViewById<ConstraintLayout>(R.id.dashboard_product_detail_parent_layout),
                    LanguagePack.getString(getString(R.string.internet_issue)),
                    this@CompanyDetailActivity)
            val refreshLayout = findViewById<IGRefreshLayout>(R.id.ad_details_pull_to_refresh)
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false)
        }
    }
    /**
     * Draws the profile and wires the contact buttons; it can run twice for the same data, from
     * onResponse and from onMapReady, and each run replaces the click listeners set by the last
     * one.
     */
    private fun initializeUI(mDashboardDetailModel: CompanyProfileDetailModel) {
        nestedScrollView!!.visibility = View.VISIBLE
        Glide.with(applicationContext)
            .load(mDashboardDetailModel.data?.image)
            .apply(RequestOptions().placeholder(R.drawable.image_not_available))
            .into(findViewById<AppCompatImageView>(R.id.product_detail_image_view_pager))


        val ivWhatsapp = findViewById<AppCompatImageView>(R.id.ivWhatsapp)
        if (ivWhatsapp != null) {
            ivWhatsapp.setOnClickListener {
                if (SessionState.getInstance().isLoggedIn) {
                    try {
                        // The consumer app is tried first, then the business package; with neither
                        // installed the store page opens.
                        if (Utility.appInstalledOrNot("com.whatsapp", this@CompanyDetailActivity)) {
                            Utility.shareWithWhatsApp(this@CompanyDetailActivity, "" + mDashboardDetailModel.data?.whatsapp)
                        } else if (Utility.appInstalledOrNot("com.whatsapp.w4b", this@CompanyDetailActivity)) {
                            Utility.shareWithWhatsApp(this@CompanyDetailActivity, "" + mDashboardDetailModel.data?.whatsapp)
                        } else {
                            startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")))

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val intent = Intent(this@CompanyDetailActivity, LoginRequiredActivity::class.java)
                    startActivity(intent)
                }
            }
        }

        var ivInsta = findViewById<AppCompatImageView>(R.id.ivInsta)
        if (ivInsta != null) {
            ivInsta.setOnClickListener {
                if (SessionState.getInstance().isLoggedIn) {
                    try {
                        val uri = if (mDashboardDetailModel.data?.instagram!!.startsWith("http://") || mDashboardDetailModel.data?.instagram!!.startsWith("https://")) mDashboardDetailModel.data?.instagram
                                ?: "" else "https://" + mDashboardDetailModel.data?.instagram
                        val webIntent = Intent(Intent.ACTION_VIEW)
                        webIntent.data = Uri.parse(uri)
                        startActivity(webIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val intent = Intent(this@CompanyDetailActivity, LoginRequiredActivity::class.java)
                    startActivity(intent)
                }
            }
        }

        var ivWeb = findViewById<AppCompatImageView>(R.id.ivWeb)
        if (ivWeb != null) {
            ivWeb.setOnClickListener {
                if (SessionState.getInstance().isLoggedIn) {
                    try {
                        // Same scheme rule as the Instagram button, applied to the website field.
                        val uri = if (mDashboardDetailModel.data?.website!!.startsWith("http://") || mDashboardDetailModel.data?.website!!.startsWith("https://")) mDashboardDetailModel.data?.website?:"" else "https://"+mDashboardDetailModel.data?.website
                        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        startActivity(webIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val intent = Intent(this@CompanyDetailActivity, LoginRequiredActivity::class.java)
                    startActivity(intent)
                }
            }
        }

        val product_detail_description = findViewById<AppCompatTextView>(R.id.product_detail_description_detail)

        // The parser is given the same text view that later receives the description, and
        // getDescription hands it to Html as the image getter.
        val urlImageParser = URLImageParser(product_detail_description, this)
        val htmlSpan = getDescription(mDashboardDetailModel.data?.description,urlImageParser)

        val address = findViewById<AppCompatTextView>(R.id.txtAddress)
        address.text = mDashboardDetailModel.data?.address
        val proudctTitle = findViewById<AppCompatTextView>(R.id.product_name_in_detail)
        proudctTitle.text = mDashboardDetailModel.data?.name

        title_text_view!!.text = mDashboardDetailModel.data?.name
        // Stored in the field so onRequestPermissionsResult can dial the same number after a phone
        // grant.
        phoneNumber = mDashboardDetailModel.data?.contact
        val product_detail_screen_call = findViewById<LinearLayout>(R.id.product_detail_screen_call)
        product_detail_screen_call.setOnClickListener {

            val isLoggedIn = SessionState.getInstance().isLoggedIn
            if (isLoggedIn) {
                // A logged-in user with a number gets a direct ACTION_CALL only when the
                // permission helper returns true; otherwise the call waits for
                // onRequestPermissionsResult.
                if (!phoneNumber.isNullOrEmpty()) {
                    if(Utility.checkLocationAndPhonePermission(MY_PERMISSIONS_REQUEST_PHONE, this)) {
                        val intent = Intent(Intent.ACTION_CALL)
                        intent.data = Uri.parse("tel:$phoneNumber")
                        startActivity(intent)
                    }
                }else{
                    if (phoneNumber.isNullOrEmpty()) {
                        Utility.showSnackBar(
                                findViewById<ConstraintLayout>(R.id.dashboard_product_detail_parent_layout),
                                getString(R.string.phone_number_undefined),
                                this@CompanyDetailActivity
                        )
                    }
                }
            } else {
                startActivity(LoginRequiredActivity::class.java, false)
            }
        }


        val txtDescription = findViewById<AppCompatTextView>(R.id.product_detail_description_detail)
        // Markup that renders to blank text, such as only spaces or line breaks, clears the field
        // instead of leaving empty lines.
        if (htmlSpan != null && htmlSpan.toString().trim().isNotEmpty()){
            txtDescription.setText(htmlSpan)
        }else{
            txtDescription.setText("")
        }

        try {
            var bar: RatingBar = findViewById(R.id.review_rating_bar)
            // The rating string is parsed to a float, so "4.5" gives 4.5 stars; a null or
            // non-numeric rating throws and the bar keeps its old value.
            bar.rating = mDashboardDetailModel.data!!.rating!!.toFloat()
        }catch (e:Exception){

        }


        try{
            // Outside "en" the bar is flipped with scaleY -1 plus a 180° turn; a 180° turn flips
            // both axes, so together they give a pure horizontal mirror, filling the stars from
            // the right.
            if (SessionState.getInstance().selectedLanguageCode.equals("en")) {
                val bar: RatingBar = findViewById(R.id.review_rating_bar)
                bar.scaleY = 1f
                bar.rotation = 0f
            }else{
                val bar: RatingBar = findViewById(R.id.review_rating_bar)
                bar.scaleY = -1f
                bar.rotation =180f
            }

        }catch (e:Exception){

        }
        try {
            val noofviews: AppCompatTextView =findViewById(R.id.noofviews)
            // The view count is followed by the translated word, so 12 views becomes "12" plus a
            // space and that word.
            noofviews.text = mDashboardDetailModel.data?.view.toString() + " "+ LanguagePack.getString(getString(R.string.views))
        }catch (e:Exception){

        }
        // The marker is placed once both the map and the details are there: onMapReady shows
        // details that came before it again.
        if (mMap != null) {

            try {
                if(!mDashboardDetailModel.data?.lat.isNullOrEmpty() && !mDashboardDetailModel.data?.log.isNullOrEmpty() ){
                    val mhomeLatLng =  LatLng(mDashboardDetailModel.data?.lat!!.toDouble(), mDashboardDetailModel.data?.log!!.toDouble())
                    // Set Marker for home location
                    val markerOptions = MarkerOptions()
                    markerOptions.position(mhomeLatLng)
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                    mCurrLocationMarker = mMap?.addMarker(markerOptions)
                    // move map camera
                    mMap?.moveCamera(CameraUpdateFactory.newLatLng(mhomeLatLng))
                    // The camera is centred on the marker first and then animated to zoom level
                    // 15.
                    mMap?.animateCamera(CameraUpdateFactory.zoomTo(15f))
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

    }
    /**
     * Turns the HTML description into styled text, loading images through urlImageParser.
     */
    private fun getDescription(description: String?, urlImageParser: URLImageParser): Spanned? {
        val spanned: Spanned
        // On Android N and newer the flag puts line breaks after headings; older versions use the
        // two-argument-plus-getter form without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(description, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING,urlImageParser, null)
        } else {
            spanned = Html.fromHtml(description,urlImageParser, null);
        }
        return spanned
    }
    /**
     * The map can become ready before or after the profile arrives; storing it first is what lets
     * initializeUI place the marker.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Details that came before the map are shown again, now with their marker.
        mDashboardDetailModel?.let { initializeUI(it) }
        mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        mMap?.uiSettings?.setZoomControlsEnabled(true)
        mMap?.uiSettings?.isZoomGesturesEnabled = true
        mMap?.uiSettings?.isCompassEnabled = true
        // From API 23 the my-location layer is turned on only when fine location is already
        // granted; before 23 it is turned on directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    == PackageManager.PERMISSION_GRANTED
            ) {
                mMap?.isMyLocationEnabled = true
            }
        } else {
            mMap?.isMyLocationEnabled = true
        }
    }

    /**
     * Ids not listed are ignored; both back ids go through onBackPressed so the other screens are
     * refreshed on the way out.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_image_view -> {
                onBackPressed()
            }
            R.id.product_detail_back_image_view -> {
                onBackPressed()
            }
            R.id.product_detail_warning_image_view-> {
                if(!SessionState.getInstance().isLoggedIn)
                    startActivity(LoginRequiredActivity::class.java, false)
            }
            R.id.iv_add_to_wish_icon -> {
                 if(!SessionState.getInstance().isLoggedIn)
                     startActivity(LoginActivity::class.java, false)
            }

        }
    }

    /**
     * Permission answers are matched by the request codes defined on this class.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // A cancelled request gives empty arrays, which the isNotEmpty check turns into the
            // "permission denied" toast.
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    if (ContextCompat.checkSelfPermission(
                                    this,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            )
                            == PackageManager.PERMISSION_GRANTED
                    ) {
                        // mMap may still be null here if the map is not ready yet; onMapReady then
                        // turns the layer on itself.
                        mMap?.isMyLocationEnabled = true
                    }
                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
                }
            }
            MY_PERMISSIONS_REQUEST_PHONE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    // A phone grant places the call that was waiting, using the number saved in
                    // initializeUI.
                    if (ContextCompat.checkSelfPermission(
                                    this,
                                    Manifest.permission.CALL_PHONE
                            )
                            == PackageManager.PERMISSION_GRANTED
                    ) {
                        val intent = Intent(Intent.ACTION_CALL)
                        intent.data = Uri.parse("tel:$phoneNumber")
                        startActivity(intent)
                    }
                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Shows the compact top header once the content is scrolled down far enough and hides it again
     * near the top.
     */
    override fun onScrollChanged() {
        val lastChild = nestedScrollView!!.getChildAt(nestedScrollView?.childCount!! - 1)
        val scrollY = nestedScrollView?.scrollY!!
        // The distance to the bottom is only logged; the header decision uses scrollY alone.
        val bottomDistance = lastChild.bottom - (nestedScrollView!!.height + nestedScrollView!!.scrollY)
        Log.d("Top Detector", "Top detector" + scrollY + "       " + bottomDistance)
        // Show the top header once the content has been scrolled past the image
        if (scrollY > 180) {
            topHeaderLayout!!.visibility = View.VISIBLE
            Utility.manageRotation(back_image_view!!)
        } else {
            topHeaderLayout!!.visibility = View.GONE
        }
    }

    /**
     * Builds the review dialog: a paged list of reviews plus a form for adding one, both tied to
     * the id of the loaded company.
     */
    private fun showSortingAlertDialog(){
        sortingDialog = Dialog(this)
        sortingDialog?.setContentView(R.layout.company_reviewlist_dialog)
        sortingDialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        sortingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touching outside does not cancel; instead the outer layout's touch listener below
        // dismisses the dialog.
        sortingDialog?.setCanceledOnTouchOutside(false)
        sortingDialog?.show()
        val sortRelativeLayout = sortingDialog!!.findViewById<RelativeLayout>(R.id.relative)
        val relative = sortingDialog!!.findViewById<LinearLayout>(R.id.innerLayout)
        val sortingTitleTextView =
            sortingDialog!!.findViewById<AppCompatTextView>(R.id.sorting_title_text_view)

        val recyclerView = sortingDialog!!.findViewById<RecyclerView>(R.id.reviewListview)

        val no_review_frame = sortingDialog!!.findViewById<LinearLayout>(R.id.no_my_review_frame)
        val no_my_review_added =
            sortingDialog!!.findViewById<AppCompatTextView>(R.id.no_my_review_added)
        val txtAddReview =
            sortingDialog!!.findViewById<AppCompatTextView>(R.id.txtAddReview)
        val product_add_review =
            sortingDialog!!.findViewById<LinearLayout>(R.id.product_add_review)
        val layReview =
            sortingDialog!!.findViewById<LinearLayout>(R.id.layReview)
        val layAddReview =
            sortingDialog!!.findViewById<LinearLayout>(R.id.layAddReview)
        val addreview_title_text_view =
            sortingDialog!!.findViewById<AppCompatTextView>(R.id.addreview_title_text_view)
        val lblUserName =
            sortingDialog!!.findViewById<AppCompatTextView>(R.id.lblUserName)
        val rating_bar =
            sortingDialog!!.findViewById<RatingBar>(R.id.rating_bar)
        val edtAddReview =
            sortingDialog!!.findViewById<AppCompatEditText>(R.id.edtAddReview)
        val Add_review_call =
            sortingDialog!!.findViewById<LinearLayout>(R.id.Add_review_call)
        val submit_review_text_view =
            sortingDialog!!.findViewById<AppCompatTextView>(R.id.submit_review_text_view)

        // Local state captured by the listeners below and kept only for this dialog: the in-flight
        // flag, the selected rating and the page number.
        var isProductDataLoading =false
        no_my_review_added.text = LanguagePack.getString("No Reviews are there...")
        try {
            if (SessionState.getInstance().selectedLanguageCode.equals("en")) {

                rating_bar.scaleY = 1f
                rating_bar.rotation = 0f
            } else {
                rating_bar.scaleY = -1f
                rating_bar.rotation = 180f
            }

        } catch (e: Exception) {

        }

        var currentRating = "0"
        // The shared list is cleared on every opening, so reviews from an earlier dialog are not
        // shown twice.
        list.clear()
        var page = 1
        initializingRecyclerViewScrollListener(recyclerView,list)
        // Each scroll reports the last visible position; once it comes within 8 items of the end,
        // the next page is requested.
        initScrollListener(recyclerView, object : LazyProductLoading {
            override fun onProductLoadRequired(currentVisibleItem: Int) {
                // With 20 rows loaded the limit is 12, so seeing item 12 or later triggers a load;
                // with an empty list the limit is -8 and any scroll triggers one.
                val toCompare = list.size - 8
                if (!isProductDataLoading && currentVisibleItem >= toCompare) {
                    // The page number is raised before the request is sent, so the first
                    // scroll-triggered load asks for page 2 after the initial page 1 below. A page
                    // that fails is asked for again at the next scroll.
                    page = page+1
                    // The flag stops further scroll events from sending a second request until
                    // this one answers.
                    isProductDataLoading = true

                    RetrofitController.getReviewList(mDashboardDetailModel!!.data!!.id!!,page, object:
                            retrofit2.Callback<REviewData> {
                        override fun onFailure(call: Call<REviewData>, t: Throwable) {
                            dismissProgressDialog()
                            isProductDataLoading = false
                            page = page - 1
                        }

                        override fun onResponse(call: Call<REviewData>, response: Response<REviewData>) {
                            dismissProgressDialog()
                            isProductDataLoading = false

                            // A body whose status is not "success" steps the page back so the same
                            // page is asked for again.
                            if (response.body()?.status.equals("success")) {

                                list.addAll(response.body()!!.data!!)
                                if (list.isNotEmpty() && list.size > 0) {
                                    no_review_frame!!.visibility = View.GONE
                                    recyclerView.visibility = View.VISIBLE
                                    if (recyclerView.adapter == null) {
                                        // The adapter is created once per dialog's RecyclerView
                                        // and shares the list, so later pages only need
                                        // notifyDataSetChanged.
                                        recyclerView.adapter = ReviewListAdapter(list,this@CompanyDetailActivity)
                                    } else {
                                        recyclerView.adapter!!.notifyDataSetChanged()
                                    }
                                } else {
                                    no_review_frame!!.visibility = View.VISIBLE
                                    recyclerView.visibility = View.GONE

                                }


                            } else {
                                page = page - 1
                            }


                        }
                    })
                }
            }


        })

        // The first page is fetched as soon as the dialog opens; the id comes from the loaded
        // profile, and a missing one throws inside this try before any request is made.
        try {

            RetrofitController.getReviewList(
                mDashboardDetailModel!!.data!!.id!!,
                1,
                object :
                    retrofit2.Callback<REviewData> {
                    override fun onFailure(call: Call<REviewData>, t: Throwable) {
                        dismissProgressDialog()
                    }

                    override fun onResponse(
                        call: Call<REviewData>,
                        response: Response<REviewData>
                    ) {
                        dismissProgressDialog()

                        if (response.body()?.status.equals("success")) {

                            list.addAll(response.body()!!.data!!)

                            if (list.isNotEmpty() && list.size > 0) {
                                no_review_frame!!.visibility = View.GONE
                                recyclerView.visibility = View.VISIBLE


                                if (recyclerView.adapter == null) {
                                    recyclerView.adapter =
                                        ReviewListAdapter(list, this@CompanyDetailActivity)

                                } else {
                                    recyclerView.adapter!!.notifyDataSetChanged()
                                }
                            } else {
                                no_review_frame!!.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE

                            }


                        } else {
                            // A non-success answer on the first page shows the empty-state frame
                            // instead of the list.
                            no_review_frame!!.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        }

                    }
                })
        } catch (e: Exception) {

        }

        // Any touch on the outer area closes the dialog and is consumed.
        sortRelativeLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                try {
                    sortingDialog?.dismiss()
                } catch (e: Exception) {

                }
                return true
            }
        })
        // The inner panel consumes its own touches, so they never reach the outer listener and
        // taps inside the content do not close the dialog.
        relative.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return true
            }
        })

        // The layout manager is set after the first request is sent but before its answer can be
        // handled on the main thread, so rows are laid out once the adapter arrives.
        recyclerView.layoutManager = LinearLayoutManager(this@CompanyDetailActivity)
        recyclerView.adapter?.notifyDataSetChanged()

        submit_review_text_view.text = LanguagePack.getString("Submit my review")
        edtAddReview.hint = LanguagePack.getString("Type your openion about the company here ...")
        lblUserName.text = SessionState.getInstance().displayName
        addreview_title_text_view.text = LanguagePack.getString("Add Your Review")
        txtAddReview.text = LanguagePack.getString("Add Your Review")
        sortingTitleTextView.text = LanguagePack.getString("Reviews")
        product_add_review.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (SessionState.getInstance().isLoggedIn) {
                    // For a logged-in user the list section is swapped for the add-review form in
                    // the same dialog.
                    layReview.visibility = View.GONE
                    layAddReview.visibility = View.VISIBLE
                } else {
                    startActivity(LoginRequiredActivity::class.java, false)
                }
            }

        })
        // The listener answers both the library's and the platform's rating interface, and either
        // callback stores the rating as text, such as 4 stars giving "4.0".
        rating_bar.setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener, android.widget.RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(
                ratingBar: RatingBar?,
                rating: Float,
                fromUser: Boolean
            ) {
                currentRating = rating.toString()
            }

            override fun onRatingChanged(
                ratingBar: android.widget.RatingBar?,
                rating: Float,
                fromUser: Boolean
            ) {
                currentRating = rating.toString()
            }

        })

        Add_review_call.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Only the untouched starting value "0" is rejected; any stored rating goes on to
                // the comment check.
                if (!currentRating.equals("0")) {
                    val edit_address = edtAddReview.text.toString()
                    if (edit_address.trim().isEmpty()) {
                        Toast.makeText(this@CompanyDetailActivity,
                            LanguagePack.getString("Please enter review"),
                            Toast.LENGTH_LONG).show()
                    } else {
                        if (SessionState.getInstance().isLoggedIn) {
                            // The progress indicator shown here is closed by addReview's callbacks
                            // on both success and failure.
                            showView(findViewById<View>(R.id.ad_category_details_progress_indicator))
                            addReview(
                                mDashboardDetailModel?.data?.id,
                                SessionState.getInstance().userId,
                                currentRating,
                                edtAddReview.text.toString().trim()
                            )

                        } else {
                            startActivity(LoginRequiredActivity::class.java, false)
                        }

                    }

                } else {
                    Toast.makeText(this@CompanyDetailActivity,
                        LanguagePack.getString("Please select review"),
                        Toast.LENGTH_LONG).show()
                }
            }

        })

    }

    /**
     * Sends one review; on a "success" status the review dialog closes and the thank-you dialog
     * opens, while any other status only hides the progress indicator.
     */
    private fun addReview(
        companyId: String?,
        userid: String?,
        rating: String,
        comment: String,
    ) {
        // Both ids are forced non-null, so a missing company or user id throws before any request
        // is sent.
        RetrofitController.AddToReview(companyId!!,userid!!, comment, rating,object: retrofit2.Callback<ContactFormEmailStatus>{
            override fun onFailure(call: Call<ContactFormEmailStatus>, t: Throwable) {

                closeView(findViewById<View>(R.id.ad_category_details_progress_indicator))
            }

            override fun onResponse(call: Call<ContactFormEmailStatus>, response: Response<ContactFormEmailStatus>) {
                closeView(findViewById<View>(R.id.ad_category_details_progress_indicator))

                if(response.body()?.status == "success"){
                    try {
                        sortingDialog?.dismiss()
                    }catch (s:Exception){}
                    customdialog()
                }
            }

        })
    }

}
