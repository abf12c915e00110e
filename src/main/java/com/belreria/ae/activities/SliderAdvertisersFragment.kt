/*
 * Shows the details of one slider advertiser. It reads the "slider_id" argument, fetches that
 * advertiser's record through RetrofitController and fills a title, an HTML "about" text and an
 * auto-scrolling image pager from it. onActivityCreated runs initialize first, which looks up the
 * views and registers the scroll listener, and then setListener, which wires the clicks and starts
 * the request; setListener dereferences those views with !!, so the order matters. The response is
 * kept in sliderDetailsResponse and its phone number in phoneNumber, and the call, WhatsApp,
 * Instagram, map and web buttons read those fields. Scrolling the page shows or hides a compact
 * top header.
 */
package com.belreria.ae.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.belreria.ae.R
import com.belreria.ae.dashboard.SliderAdvertiserAdapter
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.login.LoginRequiredActivity
import com.belreria.ae.utils.AutoScrollViewPager
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.productlist.SliderAdvertiserResponse
import com.belreria.ae.widgets.htmlcontent.URLImageParser
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as its own click listener for the action buttons and as the scroll listener registered on
 * the nested scroll view's tree observer.
 */
class SliderAdvertisersFragment : Fragment(), View.OnClickListener, ViewTreeObserver.OnScrollChangedListener {
    var parent_scroll_view: NestedScrollView? = null
    var advertiser_call_text_view: AppCompatTextView? = null
    var topHeaderLayout: RelativeLayout? = null
    var back_image_view: AppCompatImageView? = null
    var back_image_view_top: AppCompatImageView? = null
    var txtAboutAdvertise: AppCompatTextView? = null

    var ivWhatsapp: AppCompatImageView? = null
    var ivInsta: AppCompatImageView? = null
    var ivWeb: AppCompatImageView? = null
    var ivMap: AppCompatImageView? = null

    var product_detail_screen_call: LinearLayout? = null

    var viewPager2: AutoScrollViewPager? = null
    var dots_indicator: DotsIndicator? = null
    private lateinit var bannerAdapter: SliderAdvertiserAdapter

    var isProductDataLoading = false
    private var animUpDown: Animation? = null
    /**
     * Starts as an empty string and stays that way when no arguments are set; Bundle.getString
     * with a default also returns "" for a missing or null entry, so the !! in setListener does
     * not throw.
     */
    var sa_id: String? = ""
    var productPageNumber = 1
    var lastProductPageNumber = 1
    /**
     * Null until a successful response arrives; the button handlers in onClick read it with safe
     * calls.
     */
    var sliderDetailsResponse: SliderAdvertiserResponse? = null

    /**
     * The two request codes tell the permission results apart; onRequestPermissionsResult acts
     * only on the phone code.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 87
    val MY_PERMISSIONS_REQUEST_PHONE = 88

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_slider_advertise, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initialize()
        setListener()
    }

    fun initialize() {
        if (arguments != null) {
            sa_id = arguments?.getString("slider_id", "")
        }
        back_image_view_top = requireView().findViewById(R.id.back_image_view_top)
        txtAboutAdvertise = requireView().findViewById(R.id.txtAboutAdvertise)

        back_image_view = requireView().findViewById(R.id.back_image_view)
        viewPager2 = requireView().findViewById(R.id.viewPager2)
        dots_indicator = requireView().findViewById(R.id.dots_indicator)
        advertiser_call_text_view = requireView().findViewById(R.id.advertiser_call_text_view)
        Utility.checkLocationAndPhonePermission(MY_PERMISSIONS_REQUEST_LOCATION, activity!!)
        product_detail_screen_call = requireView().findViewById(R.id.product_detail_screen_call)
        parent_scroll_view = requireView().findViewById(R.id.parent_scroll_view)
        // parent_scroll_view must be assigned on the line above, because onScrollChanged reads it
        // with !! as soon as a scroll event fires.
        parent_scroll_view!!.getViewTreeObserver().addOnScrollChangedListener(this)
        ivWhatsapp = requireView().findViewById(R.id.ivWhatsapp)
        ivInsta = requireView().findViewById(R.id.ivInsta)
        ivWeb = requireView().findViewById(R.id.ivWeb)
        ivMap = requireView().findViewById(R.id.ivMap)
        topHeaderLayout = requireView().findViewById(R.id.topHeaderLayout)
    }

    fun setListener() {
        // This back button uses a lambda, while the top header's back button goes through onClick;
        // both end in the dashboard activity's onBackPressed.
        back_image_view!!.setOnClickListener { Utility.getDashboardActivity().onBackPressed() }
        product_detail_screen_call!!.setOnClickListener(this)
        ivWhatsapp!!.setOnClickListener(this)
        ivInsta!!.setOnClickListener(this)
        ivWeb!!.setOnClickListener(this)
        ivMap!!.setOnClickListener(this)
        back_image_view_top!!.setOnClickListener(this)
        txtAboutAdvertise!!.setText(LanguagePack.getString("key_about_slider_company"))
        Utility.manageRotation(back_image_view!!)
        advertiser_call_text_view!!.setText(LanguagePack.getString("Call Now"))
        // The request starts last because its callback uses the progress views and setValue fills
        // the views looked up in initialize.
        getProductDetails(sa_id!!)
    }

    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    fun closeView(view: View) {
        view.visibility = View.GONE
    }

    /**
     * Hides the badge counter on the dashboard fragment's view when leaving; any exception,
     * including the one thrown when that view is null, is swallowed.
     */
    override fun onPause() {
        super.onPause()
        try {
            val dashboardFrag = Utility.getDashboardFragment().view
            val tvBadgeCounter = dashboardFrag!!.findViewById<AppCompatTextView>(R.id.badgeCounter)
            tvBadgeCounter.visibility = View.GONE
        } catch (ex: Exception) {
        }
    }

    override fun onDestroyView() {
        // The view has already left the window here, so the listener added through it is taken
        // off the window's own observer.
        activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each branch compares the view id separately and the ids differ, so at most one action runs;
     * a null view does nothing.
     */
    override fun onClick(view: View?) {
        if (view != null && view.getId() == R.id.back_image_view_top) {
            Utility.getDashboardActivity().onBackPressed()
        }
        if (view != null && view.id == R.id.product_detail_screen_call) {
            // Guests are sent to LoginRequiredActivity instead of placing a call.
            if (SessionState.getInstance().isLoggedIn) {
                // phoneNumber is set only in setValue, so a tap before the response arrives, or on
                // a record with no number, shows the snackbar.
                if (phoneNumber == null || phoneNumber!!.length == 0) {
                    val contextView = requireView().findViewById<ConstraintLayout>(R.id.slider_parent_layout)
                    val message = getString(R.string.phone_number_undefined)
                    Utility.showSnackBar(contextView, message, activity!!)
                } else {
                    // Passing the phone request code links this check to
                    // onRequestPermissionsResult, which places the same call once the user grants
                    // permission.
                    val allowedToMakeCall: Boolean = Utility.checkLocationAndPhonePermission(MY_PERMISSIONS_REQUEST_PHONE, activity!!)
                    if (allowedToMakeCall) {
                        // ACTION_CALL dials the number at once rather than opening the dialer,
                        // which is why the CALL_PHONE permission is checked first.
                        val intent = Intent(Intent.ACTION_CALL)
                        intent.data = Uri.parse("tel:$phoneNumber")
                        startActivity(intent)
                    }
                }
            } else {
                startActivity(Intent(activity!!, LoginRequiredActivity::class.java))
            }
        }
        if (view != null && view.id == R.id.ivWhatsapp) {
            try {
                // The consumer package is tried first, then the business package; both send the
                // same whatsapp field, and the store page opens only when neither is installed.
                if (Utility.appInstalledOrNot("com.whatsapp", activity!!)) {
                    Utility.shareWithWhatsApp(activity!!, "" + sliderDetailsResponse?.whatsapp)
                } else if (Utility.appInstalledOrNot("com.whatsapp.w4b", activity!!)) {
                    Utility.shareWithWhatsApp(activity!!, "" + sliderDetailsResponse?.whatsapp)
                } else {
                    val uri = Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (view != null && view.id == R.id.ivInsta) {
            try {
                val instaIntent = Intent(Intent.ACTION_VIEW)
                var url = sliderDetailsResponse?.instagram
                if (!sliderDetailsResponse?.instagram!!.startsWith("http://") && !sliderDetailsResponse?.instagram!!.startsWith("https://")) url = "https://" + sliderDetailsResponse?.instagram
                instaIntent.data = Uri.parse(url)
                startActivity(instaIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (view != null && view.id == R.id.ivMap) {
            val format = String.format(Locale.ENGLISH, "https://maps.google.com/maps?q=loc:%s,%s", sliderDetailsResponse?.latitude, sliderDetailsResponse?.longitude)
            val gmmIntentUri = Uri.parse(format)
            startActivity(Intent(Intent.ACTION_VIEW, gmmIntentUri))
        }
        if (view != null && view.id == R.id.ivWeb) {
            try {
                var url = sliderDetailsResponse?.website
                // Same scheme rule as the Instagram branch, and a null website field ends in the
                // catch.
                if (!sliderDetailsResponse?.website!!.startsWith("http://") && !sliderDetailsResponse?.website!!.startsWith("https://")) url = "https://" + sliderDetailsResponse?.website
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(webIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles only the phone request. An empty grantResults, as when the request is cancelled,
     * leads to the toast; a grant is checked again through ContextCompat before the call starts.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == MY_PERMISSIONS_REQUEST_PHONE) {
            if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val permissionCheck: Int = ContextCompat.checkSelfPermission(activity!!,
                        Manifest.permission.CALL_PHONE)
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse("tel:$phoneNumber")
                    startActivity(intent)
                }
            } else {
                Toast.makeText(activity!!, "permission denied", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Filled from the response in setValue and read by both the call button and the permission
     * callback.
     */
    private var phoneNumber: String? = null

    // Shows the top header once the content is scrolled past 180px
    override fun onScrollChanged() {
        // The last child holds the content; its bottom minus the visible height plus scrollY is
        // the distance left to the end, which is only logged.
        val view: View = parent_scroll_view!!.getChildAt(parent_scroll_view?.getChildCount()!! - 1)
        val scrollY: Int = parent_scroll_view?.scrollY!!
        Log.d("Top Detector", "Top detector" + scrollY + "       " + (view.bottom - (parent_scroll_view!!.getHeight() + parent_scroll_view!!.getScrollY())))
        // For example, scrollY 181 shows the header, while 180 or less hides it.
        if (scrollY > 180) {
            topHeaderLayout!!.visibility = View.VISIBLE
        } else {
            topHeaderLayout!!.visibility = View.GONE
        }
    }

    private fun getProductDetails(productId: String) {
        // The indicator is shown and its animation started before the request, and each callback
        // closes it again.
        val productProgressIndicator: View = requireView().findViewById(R.id.ad_slider_progress_indicator)
        showView(productProgressIndicator)
        val progressView: ImageView = requireView().findViewById(R.id.progress_view_slider)
        animUpDown = Utility.animateProgressView(activity!!, progressView)
        // The anonymous callback is typed with a nullable body and then cast to
        // Callback<SliderAdvertiserResponse> before it is passed on.
        RetrofitController.getSliderAdvertiserDetails(productId, object : Callback<SliderAdvertiserResponse?> {
            override fun onResponse(call: Call<SliderAdvertiserResponse?>, response: Response<SliderAdvertiserResponse?>) {
                // The reply can arrive after the fragment is detached or hidden; then nothing
                // runs, which also keeps requireView in setValue from throwing.
                if (isAdded && isVisible) {
                    closeView(productProgressIndicator)
                    // A failed HTTP status or an empty body only closes the indicator and leaves
                    // sliderDetailsResponse and phoneNumber unchanged.
                    if (response.isSuccessful && response.body() != null) {
                        val sliderAdvertiserDetails: SliderAdvertiserResponse? = response.body()
                        sliderDetailsResponse = sliderAdvertiserDetails
                        setValue(sliderAdvertiserDetails!!)
                    }
                }
            }

            // Failures only close the progress indicator, with no message shown.
            override fun onFailure(call: Call<SliderAdvertiserResponse?>, t: Throwable) {
                if (isAdded && isVisible) {
                    closeView(productProgressIndicator)
                }
            }
        } as Callback<SliderAdvertiserResponse>)
    }

    /**
     * From API 24 the flags overload with FROM_HTML_MODE_LEGACY is used, and earlier versions use
     * the older overload. In both cases urlImageParser serves as the image getter for img tags,
     * and no tag handler is passed.
     */
    private fun getDescription(productSummary: String?, urlImageParser: URLImageParser): Spanned? {
        val description: Spanned
        description = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(productSummary, Html.FROM_HTML_MODE_LEGACY, urlImageParser, null)
        } else {
            Html.fromHtml(productSummary, urlImageParser, null)
        }
        return description
    }

    fun setValue(productDetail: SliderAdvertiserResponse) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_content_title).text = "" + productDetail.name
        val txtAbout: AppCompatTextView = requireView().findViewById(R.id.txtAbout)
        // The parser is built with txtAbout, the view that shows the parsed text and its images.
        val aboutImageParser: URLImageParser = URLImageParser(txtAbout, activity!!)
        val about = getDescription(productDetail.about,
                aboutImageParser)
        txtAbout.text = about
        // Stored here so that a later call tap or permission grant dials this advertiser's number.
        phoneNumber = productDetail.phone_no


        var sliderAdvertiserAdapter: SliderAdvertiserAdapter

        // slider_photo!! throws if the record has no photo list; the item click listener is empty,
        // so taps on slides do nothing.
        sliderAdvertiserAdapter = SliderAdvertiserAdapter(productDetail.slider_photo!!, activity!!, onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {

            }
        } as OnItemClickListener)

        bannerAdapter = sliderAdvertiserAdapter

        viewPager2?.setAdapter(bannerAdapter)
        // The indicator is attached only when it was found in the layout.
        dots_indicator?.let { dots_indicator?.setViewPager(viewPager2!!) }

        // The pager settings take effect once the adapter is set; the interval of 5000 and scroll
        // duration of 300 are passed to AutoScrollViewPager as they are, and touching the pager
        // stops auto-scrolling.
        viewPager2?.startAutoScroll(false)
        viewPager2?.setSlide(true)
        viewPager2?.setInterval(5000)
        viewPager2?.setStopScrollWhenTouch(true)
        viewPager2?.setDurationScroll(300)
    }
}
