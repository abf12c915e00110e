/*
 * The screen loads one ad by its id and lets the viewer act on it. initialize reads the caller's
 * bundle, opens the favourites store and sends the detail request. onResponse keeps the result in
 * mDashboardDetailModel, and initializeUI fills the views from it. Most onClick branches do
 * nothing until that model exists, and favoriteFlag and phoneNumber carry state between the
 * response and later taps. A favourite change goes to the server first and touches the local store
 * only on a successful reply, then reruns DashboardProductDetailInitializeRunnable.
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
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.himangi.imagepreview.ImagePreviewActivity
import com.himangi.imagepreview.PreviewFile
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.chat.ChatActivity
import com.belreria.ae.database.FavPropertyDatabase
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.login.LoginRequiredActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.convertCurrencyFormat
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.article.Article
import com.belreria.ae.webservices.makeanoffer.MakeAnOfferData
import com.belreria.ae.webservices.makeanoffer.MakeAnOfferStatus
import com.belreria.ae.webservices.notificationmessage.FavoritePostStatus
import com.belreria.ae.widgets.CustomAlertDialog
import com.belreria.ae.widgets.htmlcontent.URLImageParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uz.jamshid.library.IGRefreshLayout

/**
 * Detail screen of an ordinary (non-job) ad, built like DashboardJobProductDetailActivity: the
 * activity is the Retrofit callback for the detail request and the click listener of the layout's
 * android:onClick views. Callers pass product_id, product_name, product_owner_name and
 * favorite_flag in the "bundle" extra. Favourites are kept on the server and in the local Room
 * store; the store is queried on the main thread, as the app does its other work there.
 */
class DashboardProductDetailActivity : BylancerBuilderActivity(), Callback<DashboardDetailModel>, View.OnClickListener {

    /**
     * Request code passed to checkLocationAndPhonePermission when the screen opens;
     * onRequestPermissionsResult does not act on it.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 87
    /**
     * Request code used by the call button; onRequestPermissionsResult matches it to place the
     * call once the permission is granted.
     */
    val MY_PERMISSIONS_REQUEST_PHONE = 88
    /**
     * Null until a successful detail response arrives. isPostedByMe, changeFavorite,
     * showMakeAnOfferDialog and sendOffer dereference it with !!, so they are reached only from
     * onClick branches that have already checked it.
     */
    var mDashboardDetailModel: DashboardDetailModel? = null
    /**
     * Copied from the model in initializeUI; read by the call button and by the permission result.
     */
    private var phoneNumber: String? = null
    var productId: String = ""
    /**
     * Shown as the title before the details load, and used as the offer's product name when the
     * model has no title.
     */
    var productName: String = ""
    /**
     * Used as the offer's owner name only when the model has no sellerName.
     */
    var productOwnerName: String = ""
    /**
     * Decides whether changeFavorite asks the server to remove or to add the favourite; it is
     * flipped only after the server replies successfully.
     */
    var favoriteFlag: Boolean = false
    /**
     * Built in initialize; every later use dereferences it with !!.
     */
    var favPropertyDatabase: FavPropertyDatabase? = null

    /**
     * The ad's pictures as full URLs, shown by the pager and opened by onclickItem.
     */
    val productImageList = ArrayList<String>()

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_dashboard_product_detail
    }

    override fun initialize(savedInstanceState: Bundle?) {
        setUpPullToRefresh()
        Utility.checkLocationAndPhonePermission(MY_PERMISSIONS_REQUEST_LOCATION, this)
        findViewById<AppCompatTextView>(R.id.product_detail_screen_sms_text_view).text = LanguagePack.getString(getString(R.string.whatsapp))
        findViewById<AppCompatTextView>(R.id.product_detail_screen_call_text_view).text = LanguagePack.getString("Call Advertiser")
        findViewById<AppCompatTextView>(R.id.product_detail_screen_chat_text_view).text = LanguagePack.getString(getString(R.string.chat))
        findViewById<AppCompatTextView>(R.id.product_detail_description).text = LanguagePack.getString(getString(R.string.description))
        findViewById<AppCompatTextView>(R.id.product_detail_location_detail).text = LanguagePack.getString(getString(R.string.location))
        findViewById<AppCompatTextView>(R.id.product_detail_make_an_offer_text_view).text = LanguagePack.getString("Make an Offer")
        // Horizontal strip of thumbnails; the banner list below is vertical.
        findViewById<RecyclerView>(R.id.product_detail_image_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.product_detail_banner_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // allowMainThreadQueries is what lets checkPropertyExist below, and the DAO calls in the
        // favourite callback, run on the UI thread without Room throwing.
        favPropertyDatabase = Room.databaseBuilder(applicationContext, FavPropertyDatabase::class.java, "fav_property_db")
            .allowMainThreadQueries().build()

        // Without the "bundle" extra no detail request is sent and productId stays at its default.
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            productId = bundle.getString("product_id", "")
            productName = bundle.getString("product_name", "")
            productOwnerName = bundle.getString("product_owner_name", "")
            // Starts from the caller's value; the local store check below can only turn it on,
            // never off.
            favoriteFlag = bundle.getBoolean("favorite_flag", false)
            findViewById<AppCompatTextView>(R.id.product_name_in_detail).text = productName
            // An ad favourited on this device stays a favourite when it is opened again from a
            // list or a push that does not know it.
            if (SessionState.getInstance().isLoggedIn && favPropertyDatabase!!.daoAccess().checkPropertyExist(productId) > 0) {
                favoriteFlag = true
            }
            // The first load sends "1"; a pull-to-refresh sends "0" for the same id.
            getProductDetails(productId, "1")
        }
        // Runs after favoriteFlag has its final value for this opening.
        DashboardProductDetailInitializeRunnable(this).run()
    }

    /**
     * Every pull shows the spinner overlay and refetches. onResponse and onFailure both hide the
     * overlay and end the refreshing state.
     */
    private fun setUpPullToRefresh() {
        findViewById<IGRefreshLayout>(R.id.ad_details_pull_to_refresh).setRefreshListener {
            findViewById<RelativeLayout>(R.id.ad_pulltoRefreshLayout).visibility = View.VISIBLE
            getProductDetails(productId, "0")
        }
        // Pivots at 0.5 of the view's own width and height, so the spinner turns about its centre,
        // one full turn each 600 ms, repeating forever. It is started once here and only its
        // container's visibility changes afterwards.
        val anim = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 600
        anim.repeatCount = Animation.INFINITE
        findViewById<MyView>(R.id.ad_progressBar).startAnimation(anim)
        findViewById<RelativeLayout>(R.id.ad_pulltoRefreshLayout).visibility = View.GONE
    }

    private fun getProductDetails(productId: String, view_flag: String) {
        // The activity itself receives the result in onResponse or onFailure.
        RetrofitController.fetchProductDetails(productId, view_flag, this)
    }

    /**
     * An unsuccessful response leaves the screen unchanged and shows no message. A successful one
     * with no body sets mDashboardDetailModel to null, which keeps the old views but makes the
     * model-dependent buttons do nothing.
     */
    override fun onResponse(call: Call<DashboardDetailModel>, response: Response<DashboardDetailModel>?) {
        if (!isFinishing) {
            findViewById<RelativeLayout>(R.id.ad_pulltoRefreshLayout).visibility = View.GONE
            if (response != null && response.isSuccessful) {
                mDashboardDetailModel = response.body()
                if (mDashboardDetailModel != null) initializeUI(mDashboardDetailModel as DashboardDetailModel)
            }
            findViewById<IGRefreshLayout>(R.id.ad_details_pull_to_refresh)?.isRefreshing = false
        }
    }

    /**
     * Old details, if any, stay on screen; only a snack bar reports the failure.
     */
    override fun onFailure(call: Call<DashboardDetailModel>, t: Throwable) {
        if (!isFinishing) {
            findViewById<RelativeLayout>(R.id.ad_pulltoRefreshLayout).visibility = View.GONE
            Utility.showSnackBar(findViewById(R.id.dashboard_product_detail_parent_layout), LanguagePack.getString(getString(R.string.internet_issue)), this)
            findViewById<IGRefreshLayout>(R.id.ad_details_pull_to_refresh)?.isRefreshing = false
        }
    }

    /**
     * Every call builds fresh adapters, so a refresh replaces the pictures, the thumbnails and the
     * banners rather than adding to them.
     */
    private fun initializeUI(dashboardDetailModel: DashboardDetailModel) {
        findViewById<NestedScrollView>(R.id.parent_scroll_view).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.product_name_in_detail).text = dashboardDetailModel.title
        findViewById<AppCompatTextView>(R.id.dashboard_title).text = dashboardDetailModel.title
        findViewById<AppCompatTextView>(R.id.dashboard_item_date).text = dashboardDetailModel.createdAt
        findViewById<AppCompatTextView>(R.id.noofviews).text = dashboardDetailModel.view + " " + LanguagePack.getString(getString(R.string.views))

        // Price as in CompanyProductDetailActivity: the currency after the amount in English,
        // before it in the other languages; empty or "0" shows "No price available".
        val price = dashboardDetailModel.price
        val priceTextView = findViewById<AppCompatTextView>(R.id.product_detail_price_text_view)
        if (!price.isNullOrEmpty() && price != "0") {
            var currencyCode = ""
            if (dashboardDetailModel.currency != null) {
                // With a null currency the code stays empty, so the amount is still followed or
                // preceded by a single space.
                currencyCode = Utility.decodeUnicode(dashboardDetailModel.currency!!)
            }
            // If convertCurrencyFormat throws, the raw price string is shown with the code after
            // it, whatever the language.
            try {
                if (SessionState.getInstance().selectedLanguageCode == "en") {
                    priceTextView.text = convertCurrencyFormat(price) + " " + currencyCode
                } else {
                    priceTextView.text = currencyCode + " " + convertCurrencyFormat(price)
                }
            } catch (e: Exception) {
                priceTextView.text = price + " " + currencyCode
            }
        } else {
            priceTextView.text = LanguagePack.getString("No price available")
        }

        // Pictures: productImages holds file names, joined to the ad's image paths.
        productImageList.clear()
        val bannerFiles = ArrayList<Article.Files>()
        val imageNames = dashboardDetailModel.productImages ?: ArrayList()
        for (imageName in imageNames) {
            // For example, path P with names a.jpg and b.jpg gives P + "a.jpg" and P + "b.jpg". A
            // null path leaves the bare names.
            productImageList.add((dashboardDetailModel.originalImagesPath ?: "") + imageName)
            val file = Article.Files()
            file.file_url = (dashboardDetailModel.originalImagesPath ?: "") + imageName
            bannerFiles.add(file)
        }
        findViewById<ViewPager>(R.id.product_detail_image_view_pager).adapter = ProductDetailViewPagerAdapter(this, productImageList)
        // Thumbnails get the small-image path and the bare names separately; the pager and the
        // banners use full original URLs.
        findViewById<RecyclerView>(R.id.product_detail_image_recycler_view).adapter =
            ProductImageAdapter(dashboardDetailModel.smallImagesPath ?: "", imageNames, this)
        findViewById<RecyclerView>(R.id.product_detail_banner_recycler_view).adapter =
            AdDetailBannerAdapter(bannerFiles, this, object : OnItemClickListener {
                // The banner index maps straight onto productImageList, since both lists are
                // filled in the same loop and order.
                override fun onItemClick(view: View, position: Int) {
                    onclickItem(position)
                }
            })

        findViewById<AppCompatTextView>(R.id.product_detail_description_detail).linksClickable = true
        findViewById<AppCompatTextView>(R.id.product_detail_description_detail).movementMethod = LinkMovementMethod.getInstance()
        // The parser is given the description view so images inside the HTML can be loaded into
        // it.
        val mUrlImageParser = URLImageParser(findViewById(R.id.product_detail_description_detail), this)
        val htmlSpan: Spanned? = getDescription(dashboardDetailModel.description, mUrlImageParser)
        // Markup that renders only whitespace, such as an empty paragraph, counts as no
        // description after trim.
        if (htmlSpan != null && htmlSpan.toString().trim() != "") {
            findViewById<AppCompatTextView>(R.id.product_detail_description_detail).text = htmlSpan
        } else {
            findViewById<AppCompatTextView>(R.id.product_detail_description_detail).text = LanguagePack.getString("No description for this Ad")
        }

        findViewById<AppCompatTextView>(R.id.product_detail_seller_name_text_view).text = dashboardDetailModel.sellerName
        // Glide loads the seller image into the view and is tied to this activity.
        Glide.with(this).load(dashboardDetailModel.sellerImage).into(findViewById<AppCompatImageView>(R.id.product_detail_seller_image_view))

        // The location line: the ad's own location, then its city, state and country.
        findViewById<AppCompatTextView>(R.id.product_detail_location_text_view).text =
            listOf(dashboardDetailModel.location, dashboardDetailModel.city, dashboardDetailModel.state, dashboardDetailModel.country)
                .filter { !it.isNullOrEmpty() }.joinToString(", ")

        // The call button reads this later; an empty or null value makes it show
        // phone_number_undefined.
        phoneNumber = dashboardDetailModel.phone
    }

    /**
     * From API 24 the flags overload is used with FROM_HTML_SEPARATOR_LINE_BREAK_HEADING; older
     * versions use the image-getter overload. In both cases no tag handler is passed.
     */
    @Suppress("DEPRECATION")
    private fun getDescription(description: String?, urlImageParser: URLImageParser): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(description, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING, urlImageParser, null) else Html.fromHtml(description, urlImageParser, null)
    }

    /**
     * Called by ProductImageAdapter (and the banner list) with the index of the tapped picture:
     * opens the full-screen preview of all the ad's pictures on that one.
     */
    fun onclickItem(pos: Int) {
        // Each picture is wrapped with an empty second argument, and pos indexes into this same
        // list.
        val list = ArrayList<PreviewFile>()
        for (image in productImageList) {
            list.add(PreviewFile(image, ""))
        }
        // Any exception from starting the preview is caught and ignored.
        try {
            startActivity(Intent(applicationContext, ImagePreviewActivity::class.java).putExtra(ImagePreviewActivity.IMAGE_LIST, list)
                .putExtra(ImagePreviewActivity.CURRENT_ITEM, pos))
        } catch (e: Exception) {
        }
    }

    /**
     * The ad is the viewer's own when the seller's id or email is the session's.
     */
    private fun isPostedByMe(): Boolean {
        // Either match is enough; the session values are compared to the nullable model fields
        // with ==.
        return SessionState.getInstance().userId == mDashboardDetailModel!!.sellerId ||
                SessionState.getInstance().email == mDashboardDetailModel!!.sellerEmail
    }

    /**
     * Favourite, chat, offer and call require a logged-in session and otherwise open
     * LoginRequiredActivity; back, share and the messaging-app button do not.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.product_detail_back_image_view -> onBackPressed()
            R.id.product_detail_favorite_image_view ->
                if (SessionState.getInstance().isLoggedIn) {
                    // Taps before the first successful response are ignored.
                    if (mDashboardDetailModel != null) {
                        changeFavorite()
                    }
                } else {
                    startActivity(LoginRequiredActivity::class.java, false)
                }
            R.id.product_detail_share_image_view ->
                if (mDashboardDetailModel?.productUrl != null) {
                    Utility.shareProduct(mDashboardDetailModel!!.productUrl, getString(R.string.app_name), this)
                }
            R.id.product_detail_screen_chat -> {
                if (SessionState.getInstance().isLoggedIn) {
                    // Without a sellerUsername the tap does nothing, not even a message.
                    if (mDashboardDetailModel != null && mDashboardDetailModel!!.sellerUsername != null) {
                        if (isPostedByMe()) {
                            Utility.showSnackBar(findViewById(R.id.parent_scroll_view), LanguagePack.getString(getString(R.string.posted_by_you)), this)
                        } else {
                            // The four keys carry the seller's name, username, image and id to
                            // ChatActivity.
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
            R.id.product_detail_make_an_offer_layout -> {
                if (SessionState.getInstance().isLoggedIn) {
                    if (mDashboardDetailModel != null) {
                        if (isPostedByMe()) {
                            Utility.showSnackBar(findViewById(R.id.parent_scroll_view), LanguagePack.getString(getString(R.string.posted_by_you)), this)
                        } else {
                            showMakeAnOfferDialog()
                        }
                    }
                } else {
                    startActivity(LoginRequiredActivity::class.java, false)
                }
            }
            // The two phone checks are complementary, so each tap either tries the call or shows
            // the undefined-number snack bar.
            R.id.product_detail_screen_call_layout -> {
                if (SessionState.getInstance().isLoggedIn) {
                    if (phoneNumber != null && phoneNumber!!.isNotEmpty()) {
                        // When the permission is not yet granted the call is not placed here; it
                        // is placed from onRequestPermissionsResult after the user allows it.
                        val permissionGranted = Utility.checkLocationAndPhonePermission(MY_PERMISSIONS_REQUEST_PHONE, this)
                        if (permissionGranted) {
                            val call = Intent(Intent.ACTION_CALL)
                            call.data = Uri.parse("tel:" + this.phoneNumber!!)
                            startActivity(call)
                        }
                    }
                    if (phoneNumber == null || phoneNumber!!.isEmpty()) {
                        Utility.showSnackBar(findViewById(R.id.parent_scroll_view), getString(R.string.phone_number_undefined), this)
                    }
                } else {
                    startActivity(LoginRequiredActivity::class.java, false)
                }
            }
            R.id.product_detail_screen_sms -> {
                if (mDashboardDetailModel != null) {
                    // The consumer package is tried before the business package, and the store
                    // page opens only when neither is installed.
                    if (Utility.appInstalledOrNot("com.whatsapp", this)) {
                        shareWithWhatsApp("com.whatsapp", "" + mDashboardDetailModel!!.productUrl)
                    } else if (Utility.appInstalledOrNot("com.whatsapp.w4b", this)) {
                        shareWithWhatsApp("com.whatsapp.w4b", "" + mDashboardDetailModel!!.productUrl)
                    } else {
                        val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp"))
                        startActivity(mIntent)
                    }
                }
            }
        }
    }

    /**
     * Favourites or unfavourites the ad on the server; once the server agrees, the ad is added to
     * or removed from the local store and the icon follows favoriteFlag.
     */
    private fun changeFavorite() {
        val userId = SessionState.getInstance().userId
        // Captured now, so the row inserted or deleted is the model that was loaded when the star
        // was tapped.
        val model = mDashboardDetailModel!!
        val callback = object : Callback<FavoritePostStatus> {
            override fun onResponse(call: Call<FavoritePostStatus>, response: Response<FavoritePostStatus>) {
                // The response body is only checked for presence; its contents do not affect the
                // outcome.
                if (isFinishing || !response.isSuccessful || response.body() == null) return
                val daoAccess = favPropertyDatabase!!.daoAccess()
                // Reads favoriteFlag at reply time. For example, with the flag true the row is
                // deleted and the flag becomes false.
                if (favoriteFlag) {
                    daoAccess.deleteProperty(model)
                    favoriteFlag = false
                } else {
                    // Skips the insert when the id is already stored, so a favourite made
                    // elsewhere on this device is not added twice.
                    if (daoAccess.checkPropertyExist(model.productId) == 0) {
                        daoAccess.insertProperty(model)
                    }
                    favoriteFlag = true
                }
                DashboardProductDetailInitializeRunnable(this@DashboardProductDetailActivity).run()
            }

            override fun onFailure(call: Call<FavoritePostStatus>, t: Throwable) {
                if (isFinishing) return
                // The flag and the local store stay unchanged on failure.
                Utility.showSnackBar(findViewById(R.id.dashboard_product_detail_parent_layout), LanguagePack.getString(getString(R.string.internet_issue)), this@DashboardProductDetailActivity)
            }
        }
        // favoriteFlag picks the request: true removes the favourite, false calls favoritePost
        // with 1.
        if (favoriteFlag) {
            RetrofitController.removefavoritePost(userId, productId, callback)
        } else {
            RetrofitController.favoritePost(userId, productId, 1, callback)
        }
    }

    /**
     * The make_an_offer dialog: cancel closes it, confirm sends the offer to the ad's owner and
     * shows the server's answer.
     */
    private fun showMakeAnOfferDialog() {
        val makeAnOfferDialog = CustomAlertDialog(this, R.style.custom_filter_dialog)
        makeAnOfferDialog.setContentView(R.layout.make_an_offer)
        makeAnOfferDialog.findViewById<AppCompatTextView>(R.id.make_an_offer_title_text_view).text = LanguagePack.getString("Make an Offer")
        makeAnOfferDialog.findViewById<AppCompatTextView>(R.id.make_an_offer_title_sub_text_view).text = mDashboardDetailModel!!.title
        makeAnOfferDialog.findViewById<AppCompatEditText>(R.id.user_bid_edit_text).hint = LanguagePack.getString("Your offer")
        val cancelButton = makeAnOfferDialog.findViewById<AppCompatButton>(R.id.bid_cancel_button)
        cancelButton.text = LanguagePack.getString("Cancel")
        // The cancel listener is given the dialog so it can close it.
        cancelButton.setOnClickListener(DashboardProductDetailMakeAnOfferClickListener(makeAnOfferDialog))
        val confirmButton = makeAnOfferDialog.findViewById<AppCompatButton>(R.id.bid_confirm_button)
        confirmButton.text = LanguagePack.getString("Send")
        confirmButton.setOnClickListener {
            // A blank or all-space offer does nothing, and the dialog stays open.
            val bid = makeAnOfferDialog.findViewById<AppCompatEditText>(R.id.user_bid_edit_text).text.toString().trim()
            if (bid.isNotEmpty()) {
                sendOffer(bid, makeAnOfferDialog)
            }
        }
        // Not shown once the activity is finishing, since showing a dialog for a closing window
        // can fail.
        if (!isFinishing) {
            makeAnOfferDialog.show()
        }
    }

    private fun sendOffer(bid: String, makeAnOfferDialog: CustomAlertDialog) {
        val model = mDashboardDetailModel!!
        val makeAnOfferData = MakeAnOfferData()
        // The offer is addressed to the seller; the sender is the session user.
        makeAnOfferData.userId = model.sellerId ?: ""
        makeAnOfferData.senderId = SessionState.getInstance().userId
        // The display name is used when present, the user name otherwise.
        makeAnOfferData.senderName = if (SessionState.getInstance().displayName.isNullOrEmpty()) SessionState.getInstance().userName else SessionState.getInstance().displayName
        makeAnOfferData.ownerName = model.sellerName ?: productOwnerName
        makeAnOfferData.email = model.sellerEmail ?: ""
        makeAnOfferData.subject = LanguagePack.getString("Make an Offer")
        makeAnOfferData.message = bid
        makeAnOfferData.productId = productId
        makeAnOfferData.productName = model.title ?: productName
        makeAnOfferData.type = "make_offer"
        RetrofitController.makeAnOffer(makeAnOfferData, object : Callback<MakeAnOfferStatus> {
            override fun onResponse(call: Call<MakeAnOfferStatus>, response: Response<MakeAnOfferStatus>) {
                if (isFinishing) return
                if (response.isSuccessful && response.body() != null) {
                    // The dialog closes only on success; on an error reply or a failure it stays
                    // open with the typed offer.
                    makeAnOfferDialog.dismiss()
                    // Shows the status text the server returned.
                    Toast.makeText(this@DashboardProductDetailActivity, response.body()!!.status, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@DashboardProductDetailActivity, LanguagePack.getString(getString(R.string.some_wrong_retry)), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<MakeAnOfferStatus>, t: Throwable) {
                if (isFinishing) return
                Toast.makeText(this@DashboardProductDetailActivity, LanguagePack.getString(getString(R.string.internet_issue)), Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the phone request code is handled; any other code, including the location one,
            // gets no response here.
            MY_PERMISSIONS_REQUEST_PHONE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The permission and the number are checked again before calling, so the call is
                // placed only with both in hand.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                    && !phoneNumber.isNullOrEmpty()) {
                    val call = Intent(Intent.ACTION_CALL)
                    call.data = Uri.parse("tel:$phoneNumber")
                    startActivity(call)
                }
            } else {
                // Shown when the phone request comes back empty or denied.
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show()
            }
        }
    }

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
     * Sends the text to the given package. If no activity there takes ACTION_SEND, the store page
     * opens instead.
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
}
