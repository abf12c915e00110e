/*
 * Shows the details of one company product and lets the user call, share, open links and see its
 * location on a map. initialize reads the product id from the intent and calls getProductDetails,
 * which hands this activity to RetrofitController as the callback, so results come back through
 * onResponse or onFailure. A successful body is stored in mDashboardDetailModel and drawn by
 * initializeUI. The map loads on its own through getMapAsync, and the marker needs both the map
 * and the data, so initializeUI and onMapReady each cover the case where the other finished first.
 * Pull-to-refresh re-runs the same fetch with the stored productId.
 */
package com.belreria.ae.dashboard

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager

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
import com.belreria.ae.login.LoginRequiredActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.convertCurrencyFormat
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.widgets.htmlcontent.URLImageParser
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uz.jamshid.library.IGRefreshLayout

class CompanyProductDetailActivity : BylancerBuilderActivity(), Callback<CompanyProductDetailModel>,
    OnMapReadyCallback {

    /**
     * Opens CompanyProductListActivity with the company_id of the loaded product; before any
     * successful response that extra is null.
     */
    var lay_option_here: LinearLayout?= null
    /**
     * Body of the latest successful response, null until then; the share button, onclickItem, the
     * option row and onMapReady all read it.
     */
    var mDashboardDetailModel: CompanyProductDetailModel? = null
    /**
     * Set only in onMapReady; while it is null, initializeUI skips the marker step.
     */
    private var mMap: GoogleMap? = null
    /**
     * Reference to the marker added by the most recent initializeUI run with valid coordinates.
     */
    private var mCurrLocationMarker: Marker? = null
    var product_detail_share_image_view: AppCompatImageView?= null
    /**
     * Request codes passed to Utility.checkLocationAndPhonePermission; onRequestPermissionsResult
     * branches on them to tell a location request from a phone request.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 87
    val MY_PERMISSIONS_REQUEST_PHONE = 88
    /**
     * Animation returned by Utility.animateProgressView when a fetch starts; set back to null when
     * the fetch ends either way.
     */
    private var animUpDown: Animation? = null
    /**
     * Copied from data.contact in initializeUI; the call button and the phone branch of
     * onRequestPermissionsResult both dial it.
     */
    private var phoneNumber:String?=null
    /**
     * Filled from the intent bundle; it stays empty if no bundle came, and pull-to-refresh then
     * fetches with that empty id.
     */
    var productId = ""

    /**
     * Applies the status bar background before returning the layout resource for this screen.
     */
    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this,R.drawable.top_back_statusbar)
        return  R.layout.activity_company_product_detail
    }

    override fun initialize(savedInstanceState: Bundle?) {

        // Runs before the first fetch so that the refresh overlay starts hidden and its spinner is
        // already rotating.
        setUpPullToRefresh()


        lay_option_here=findViewById(R.id.lay_option_here)

        product_detail_share_image_view=findViewById(R.id.product_detail_share_image_view)
        // The result is ignored here; onMapReady and onRequestPermissionsResult check the location
        // permission again before enabling my-location.
        Utility.checkLocationAndPhonePermission(MY_PERMISSIONS_REQUEST_LOCATION, this)

        findViewById<AppCompatTextView>(R.id.product_detail_screen_call_text_view).setText(LanguagePack.getString("Call Now"))
        findViewById<AppCompatTextView>(R.id.product_detail_description).setText(LanguagePack.getString("Description"))
        findViewById<AppCompatTextView>(R.id.product_detail_location_detail).setText(LanguagePack.getString("Get in outch with seller"))

        findViewById<AppCompatImageView>(R.id.companyproduct_detail_back_image_view)?.setOnClickListener {
            onBackPressed()
        }




        // A logged-out user is sent to LoginRequiredActivity; a logged-in user with no number gets
        // a snackbar; otherwise the call goes ahead once phone permission is held.
        findViewById<LinearLayout>(R.id.product_detail_screen_call).setOnClickListener {

            if (SessionState.instance.isLoggedIn()) {

                if (!phoneNumber.isNullOrEmpty()) {
                    // When this returns false, nothing is dialled here; the
                    // MY_PERMISSIONS_REQUEST_PHONE branch of onRequestPermissionsResult places the
                    // call after a grant.
                    if (Utility.checkLocationAndPhonePermission(MY_PERMISSIONS_REQUEST_PHONE, this)) {

                        val intent = Intent(Intent.ACTION_CALL).apply {
                            data = "tel:${phoneNumber}".toUri()
                        }
                        startActivity(intent)
                    }
                }
                else if (phoneNumber.isNullOrEmpty()) {
                    Utility.showSnackBar(findViewById<ConstraintLayout>(R.id.dashboard_product_detail_parent_layout), getString(R.string.phone_number_undefined), this)
                }
            }
            else {
                startActivity(LoginRequiredActivity::class.java, false)
            }
        }


        // Shares the data.image link; nothing happens before a response has loaded, and any
        // exception is swallowed.
        product_detail_share_image_view?.setOnClickListener {
            try {
                if (mDashboardDetailModel != null&&mDashboardDetailModel?.data?.image!=null) {
                    var link= mDashboardDetailModel?.data?.image
                    Utility.shareProduct(link!!,getString(R.string.app_name),this)
                }

            } catch (e: Exception) {
            }
        }

        lay_option_here?.setOnClickListener {

            val intent = Intent(this, CompanyProductListActivity::class.java)
            startActivity(intent.putExtra("company_id", mDashboardDetailModel?.data?.company_id))

        }

        findViewById<AppCompatImageView>(R.id.iv_drawer_header)?.setOnClickListener {
           finish()
        }

        // getMapAsync calls onMapReady later, which may be before or after the product response
        // arrives.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.product_detail_product_map) as SupportMapFragment

        mapFragment.getMapAsync(this)

        // The product id is read from a nested Bundle stored under "bundle", at key "product_id".
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            productId = bundle.getString("product_id", "")
            getProductDetails(productId,"1")
        }
    }


    private fun setUpPullToRefresh() {

        // A pull shows the overlay again and repeats the fetch; onResponse and onFailure hide it
        // and stop the refreshing state.
        findViewById<IGRefreshLayout>(R.id.ad_details_pull_to_refresh).setRefreshListener {
            findViewById<RelativeLayout>(R.id.ad_pulltoRefreshLayout).visibility = View.VISIBLE
            getProductDetails(productId,"0")
        }

        // One full turn about the view's centre every 600 ms, repeated without end; the overlay
        // stays hidden until a refresh shows it.
        val rotateAnimation = RotateAnimation(0f,360f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f)
        rotateAnimation.duration = 600
        rotateAnimation.repeatCount = Animation.INFINITE

        findViewById<MyView>(R.id.ad_progressBar).startAnimation(rotateAnimation)

        findViewById<RelativeLayout>(R.id.ad_pulltoRefreshLayout).visibility = View.GONE

    }

    /**
     * Opens ImagePreviewActivity with a one-item list made from data.image, starting at pos.
     * mDashboardDetailModel must be set, since it is dereferenced before the try block.
     */
    fun onclickItem(pos:Int) {

        var list= ArrayList<PreviewFile>()
        list.add(PreviewFile(mDashboardDetailModel!!.data?.image,""))

        try{
            startActivity(Intent(getApplicationContext(), ImagePreviewActivity::class.java).putExtra(ImagePreviewActivity.IMAGE_LIST, list)
                .putExtra(ImagePreviewActivity.CURRENT_ITEM, pos))
        }catch (e:Exception){}


    }


    private fun getProductDetails(strProductId: String,view_flag:String) {
        // The progress animation starts before the request; both callbacks clear it.
        animUpDown = Utility.animateProgressView(this, findViewById(R.id.progress_view_dashboard_detail))
        RetrofitController.fetchCompanyProductDetails(strProductId, this)
    }

    /**
     * The isFinishing guard keeps views of a closing activity untouched. An unsuccessful response
     * or a null body stops the progress indicators but leaves the screen as it was, with no
     * message.
     */
    override fun onResponse(call: Call<CompanyProductDetailModel>, response: Response<CompanyProductDetailModel>?) {

        if (!isFinishing) {
            findViewById<ImageView>(R.id.progress_view_dashboard_detail).clearAnimation()
            animUpDown = null
            findViewById<RelativeLayout>(R.id.ad_pulltoRefreshLayout).visibility = View.GONE
            if (response != null && response.isSuccessful) {
                mDashboardDetailModel = response.body()
                mDashboardDetailModel?.let {
                    initializeUI(it)
                }
            }
            findViewById<IGRefreshLayout>(R.id.ad_details_pull_to_refresh)?.setRefreshing(false)
        }
    }

    /**
     * Unlike onResponse, this also hides the progress frame and image and shows the localized
     * internet-issue snackbar.
     */
    override fun onFailure(call: Call<CompanyProductDetailModel>, t: Throwable) {

        if (!isFinishing) {
            findViewById<RelativeLayout>(R.id.ad_pulltoRefreshLayout).visibility = View.GONE
            findViewById<FrameLayout>(R.id.progress_view_dashboard_detail_frame).visibility = View.GONE
            findViewById<ImageView>(R.id.progress_view_dashboard_detail).visibility = View.GONE
            findViewById<ImageView>(R.id.progress_view_dashboard_detail).clearAnimation()
            animUpDown = null
            Utility.showSnackBar(findViewById(R.id.dashboard_product_detail_parent_layout), LanguagePack.getString(getString(R.string.internet_issue)), this)
            findViewById<IGRefreshLayout>(R.id.ad_details_pull_to_refresh)?.setRefreshing(false)
        }
    }

    /**
     * Runs after each successful response and again from onMapReady, so every listener set below
     * is replaced rather than added twice. data.images must be non-null, because the adapter line
     * dereferences it outside any try.
     */
    private fun initializeUI(mDashboardDetailModel:CompanyProductDetailModel){

        findViewById<NestedScrollView>(R.id.parent_scroll_view).visibility = View.VISIBLE

        findViewById<ViewPager>(R.id.product_detail_image_view_pager)?.adapter = ProductDetailViewPagerAdapter(this,mDashboardDetailModel.data?.images!!)
        findViewById<DotsIndicator>(R.id.dots_indicator).setViewPager(findViewById(R.id.product_detail_image_view_pager))

        phoneNumber = mDashboardDetailModel.data?.contact

        // Tries the consumer WhatsApp package, then the business package, and shares to
        // data.whatsapp with whichever is installed; if neither is, it opens the store page for
        // WhatsApp.
        findViewById<AppCompatImageView>(R.id.ivWhatsapp )?.setOnClickListener {
            try{
                if(Utility.appInstalledOrNot("com.whatsapp",this)){
                    Utility.shareWithWhatsApp(this,"${mDashboardDetailModel.data?.whatsapp}")
                }
                else if(Utility.appInstalledOrNot("com.whatsapp.w4b",this)){
                    Utility.shareWithWhatsApp(this,"${mDashboardDetailModel.data?.whatsapp}")
                }
                else{
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            "http://play.google.com/store/apps/details?id=com.whatsapp".toUri()
                        )
                    )
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        }

        findViewById<AppCompatImageView>(R.id.ivWeb  )?.setOnClickListener {
            try {
                var link = mDashboardDetailModel.data?.website
                val websiteLink: String

                if (!mDashboardDetailModel.data?.website!!.startsWith("http://") && !mDashboardDetailModel.data?.website!!.startsWith("https://"))

                    websiteLink = "https://${mDashboardDetailModel.data?.website}"
                else
                    websiteLink = link!!

                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(websiteLink))
                startActivity(browserIntent)

            }
            catch (e:Exception){
                e.printStackTrace()
            }

        }

        // Same scheme rule as the website button, applied to data.instagram.
        findViewById<AppCompatImageView>(R.id.ivInsta)?.setOnClickListener {
            try{
                val instaLink: String
                var link = mDashboardDetailModel.data?.instagram
                val intent = Intent(Intent.ACTION_VIEW)

                if (!mDashboardDetailModel.data?.instagram!!.startsWith("http://") && !mDashboardDetailModel.data?.instagram!!.startsWith("https://"))

                    instaLink = "https://${mDashboardDetailModel.data?.instagram}"
                else
                    instaLink = link!!

                intent.data = Uri.parse(instaLink)
                startActivity(intent)
            }
            catch (e:Exception){
                e.printStackTrace()
            }
        }

        // The image pager follows the session's language direction, so swipe order matches the
        // text direction.
        if ("rtl" == SessionState.instance.getSelectedLanguageDirection()) {
            findViewById<ViewPager>(R.id.product_detail_image_view_pager).layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            findViewById<ViewPager>(R.id.product_detail_image_view_pager).layoutDirection = View.LAYOUT_DIRECTION_LTR
        }



        // A null, empty or "0" price all show "No price available". For any other price, English
        // puts the currency after the number, as in "<formatted 250> X", while other languages put
        // it first, as in "X <formatted 250>". If formatting throws, txtPrice keeps its previous
        // text.
        if (mDashboardDetailModel.data?.price != "" && mDashboardDetailModel.data?.price != null) {

            if (mDashboardDetailModel.data?.price != "0") {

                var currencyCode = ""

                if (mDashboardDetailModel.data?.currency_code != null)
                    // The code goes through Utility.decodeUnicode before display; when it is null
                    // the code stays empty, so the text keeps a bare leading or trailing space.
                    currencyCode = Utility.decodeUnicode(mDashboardDetailModel.data?.currency_code!!)

                try {
                    if (SessionState.instance.getSelectedLanguageCode() == "en") {

                        findViewById<AppCompatTextView>(R.id.txtPrice)?.text = convertCurrencyFormat(mDashboardDetailModel.data?.price!!) + " " + currencyCode
                    }
                    else {

                        findViewById<AppCompatTextView>(R.id.txtPrice)?.text =  currencyCode + " " + convertCurrencyFormat(mDashboardDetailModel.data?.price!!)
                    }

                }catch (e:Exception){}
            }
            else {
                findViewById<AppCompatTextView>(R.id.txtPrice).text = LanguagePack.getString("No price available")
            }
        }
        else {
            findViewById<AppCompatTextView>(R.id.txtPrice).text = LanguagePack.getString("No price available")
        }


        findViewById<AppCompatTextView>(R.id.product_name_in_detail)?.text = mDashboardDetailModel.data?.name

        // The parser is bound to the description view and supplies the drawables for image tags
        // found in the HTML.
        val imageParser = URLImageParser(findViewById(R.id.product_detail_description_detail), this)
        val htmlSpanned = getDescription(mDashboardDetailModel.data?.description, imageParser)

        // Markup that renders to whitespace only, such as a paragraph holding a single space, is
        // shown as empty text.
        if (htmlSpanned!=null) {
            if (htmlSpanned.toString().trim() != "") {
                findViewById<AppCompatTextView>(R.id.product_detail_description_detail)?.text = htmlSpanned
            } else {
                findViewById<AppCompatTextView>(R.id.product_detail_description_detail)?.text = ""
            }
        }
        else{
            findViewById<AppCompatTextView>(R.id.product_detail_description_detail)?.text = ""
        }

        // The marker is placed once both the map and the response are there: onMapReady shows a
        // response that came before it again.
        if (mMap != null) {
            try {

                if (!mDashboardDetailModel.data?.lat.isNullOrEmpty() && !mDashboardDetailModel.data?.log.isNullOrEmpty()) {

                    val latLng = LatLng((mDashboardDetailModel.data?.lat)!!.toDouble(), (mDashboardDetailModel.data?.log)!!.toDouble())

                    val markerOptions = MarkerOptions()
                    markerOptions.position(latLng)
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                    mCurrLocationMarker = mMap?.addMarker(markerOptions)

                    mMap!!.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                    mMap!!.animateCamera(CameraUpdateFactory.zoomTo(15f))
                }
            } catch (e: Exception) { }
        }
    }

    /**
     * API 24 and above use the flag overload with FROM_HTML_SEPARATOR_LINE_BREAK_HEADING; older
     * versions use the two-argument form with the same image getter.
     */
    private fun getDescription(description: String?, urlImageParser: URLImageParser): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(description, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING, urlImageParser, null)
        } else {
            Html.fromHtml(description, urlImageParser, null)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Covers a response that came before the map: initializeUI is run again so the marker gets
        // placed.
        mDashboardDetailModel?.let { initializeUI(it) }

        mMap?.mapType = GoogleMap.MAP_TYPE_NORMAL

        mMap?.uiSettings?.isZoomControlsEnabled = true
        mMap?.uiSettings?.isZoomGesturesEnabled = true
        mMap?.uiSettings?.isCompassEnabled = true

        // From API 23, my-location is enabled only if fine location is already granted; below
        // that, permissions are granted at install, so it is enabled directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap?.isMyLocationEnabled = true
            }
        } else {
            mMap?.isMyLocationEnabled = true
        }
    }

    /**
     * Only the first entry of grantResults is checked. The permission is checked again before
     * acting, and an empty or denied result shows a "permission denied" toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {

            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap?.isMyLocationEnabled = true
                }
            }
            else {
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
            }
        }
        else if (requestCode ==MY_PERMISSIONS_REQUEST_PHONE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                    // Dials the phoneNumber stored by initializeUI, the same number the call
                    // button would have used.
                    val intent = Intent(Intent.ACTION_CALL).apply {
                        data = "tel:${phoneNumber}".toUri()
                    }
                    startActivity(intent)
                }
            }
            else {
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Empty override; premium changes have no effect on this screen.
     */
    override fun onProductBecamePremium(productId: String) {
    }


    override fun onBackPressed() {
        // Each refresh request sits in its own try, so a failure in one neither skips the other
        // nor blocks the back navigation that follows.
        try { Utility.getMypostedProductActivity().refreshView() } catch (e: Exception) {}
        try { Utility.getMyFavoritesActivity().refreshView() } catch (e: Exception) {}

        super.onBackPressed()
    }

}
