/*
 * Runs the Android screen where a user fills in and posts a classified ad, either a new one or an
 * existing ad loaded for editing. initialize first resets the SessionState location to "0" with an
 * empty address. After a 500 ms delay it localizes the labels, reads the chosen category ids from
 * the intent's "bundle" extra and loads cities; when AppConstants holds a data model, it also
 * fetches that ad so onResponse and setValue can fill the form. Each onResume, again after 500 ms,
 * re-reads the location and the additional-info list from SessionState and refetches the
 * membership plan. The Post button checks the plan and the fields; job ads go straight to
 * setJobCategoryPost, while other ads pass through postImageDataAndGetPath, which uploads local
 * pictures and only then calls getFinalDataToPostAndUploadToServer.
 */
package com.belreria.ae.uploadproduct.postdetails

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.asksira.bsimagepicker.BSImagePicker
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.appconfig.AppConfigDetail
import com.belreria.ae.appconfig.Category
import com.belreria.ae.dashboard.DashboardDetailModel
import com.belreria.ae.jrizani.jrspinner.JRSpinner
import com.belreria.ae.member.MembershipUpgradeViewActivity
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.isLocationEnabled
import com.belreria.ae.utils.getSingleImagePickerDialog
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.membership.CurrentUserMembershipPlan
import com.belreria.ae.webservices.productadditionalinfo.ApplyAdditionalInfo
import com.belreria.ae.webservices.productlist.ProductsData
import com.belreria.ae.webservices.settings.CityListModel
import com.belreria.ae.webservices.settings.CountryListModel
import com.belreria.ae.webservices.settings.StateListModel
import com.belreria.ae.webservices.uploadproduct.PostedProductResponseModel
import com.belreria.ae.webservices.uploadproduct.UploadDataDetailModel
import com.belreria.ae.webservices.uploadproduct.UploadProductModel
import com.belreria.ae.widgets.htmlcontent.URLImageParser
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Timer
import java.util.TimerTask

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uz.jamshid.library.IGRefreshLayout

/**
 * Serves as its own Retrofit callback for the ad-detail fetch, its own click listener for the
 * form's buttons, its own TextWatcher for the text fields and spinners, and its own listener for
 * the single-image picker, so each of those results lands in a method of this class.
 */
class UploadProductDetail : BylancerBuilderActivity(), Callback<DashboardDetailModel>, View.OnClickListener,
    TextWatcher, BSImagePicker.OnSingleImageSelectedListener {

    /**
     * Request code handed to Utility.checkLocationAndPhonePermission and matched again in
     * onActivityResult.
     */
    private val MY_LOCATION_REQUEST = 7
    private var onItemClickListener: OnItemClickListener? = null
    private var timer: Timer? = null
    private var mYtimerTask: MYtimerTask? = null
    /**
     * Tag passed to getSingleImagePickerDialog when the add-image button opens the picker;
     * onSingleImageSelected does not check the tag it gets back.
     */
    private val PRODUCT_IMAGE_PICKER = "product_image_picker"
    private var selectedImageList: ArrayList<Uri> = arrayListOf()
    /**
     * Category, sub-category and sub-sub-category ids from the launching bundle, "0" when a key is
     * missing; they are sent with either kind of post, and the first two also go to the add-info
     * screen.
     */
    private var productCategoryId = ""
    private var productSubCategoryId = ""
    private var productSubSubCategoryId = ""
    /**
     * Set by the country spinner and passed to fetchStateList; the post builders send "AE" as the
     * country code and do not read this field.
     */
    private var countryCode = ""
    /**
     * State code chosen in the state spinner and sent as the post's state; reset to "" whenever
     * another country is picked.
     */
    private var stateCode = ""
    /**
     * "1" switches the form to the job layout in manageJobCategoryAd and makes the Post button
     * send through setJobCategoryPost; any other value, "0" by default, takes the image-upload
     * path.
     */
    var jobflag = "0"
    /**
     * Id of the chosen city, sent as the post's city. It is filled by the city spinner or by a
     * loaded ad's city_id and cleared when the country or state changes; while it is "" the Post
     * button refuses with "Please select city".
     */
    var cityId = ""
    lateinit var txtCityName: AppCompatTextView
    /**
     * Comma-joined picture names for the regular post, rebuilt by each postImageDataAndGetPath
     * call: a stored picture adds its file name and an uploaded one adds the url the server
     * returns, so two pictures give e.g. "a.jpg,b.jpg".
     */
    private var selectedImagesToPost = ""
    /**
     * Country, state and city models in the order the server returned them. The spinners get names
     * built from these lists in the same order, so a spinner position indexes straight into its
     * list; the fetch methods append with addAll, which is why the item listeners clear the lists
     * before fetching again.
     */
    val countryList: ArrayList<CountryListModel> = arrayListOf()
    val stateList: ArrayList<StateListModel> = arrayListOf()
    val cityList: ArrayList<CityListModel> = arrayListOf()
    /**
     * Created in initialize's delayed block; initiateFusedLocation reads it, so that block must
     * have run before any location request is made.
     */
    lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Details of the ad being edited, stored by onResponse and copied into the form by setValue;
     * null until a fetch succeeds.
     */
    var mDashboardDetailModel: DashboardDetailModel? = null
    private var isJobCategory: Boolean = false
    /**
     * City names from the last city fetch, kept in cityList order.
     */
    var items = arrayOf<String>()
    var cityposition: Void? = null

    private var title: String = "Select"

    /**
     * Styles the status bar with the gradient drawable as a side step, then returns the layout
     * this screen uses.
     */
    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_upload_product_detail
    }

    /**
     * Clears the session's latitude, longitude and address first so no earlier ad's location
     * carries into this one; "0" is the value the rest of the class reads as no location. The view
     * work is put off by 500 ms, so the setValue call at the end runs before it and, with
     * mDashboardDetailModel still null in a new activity, leaves the form unchanged; fetched
     * details are applied later from onResponse.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        SessionState.getInstance().uploadedProductLatitude = "0"
        SessionState.getInstance().uploadedProductLongitude = "0"
        SessionState.getInstance().locationAddress = ""

        // Runs on the main thread 500 ms later; every step that touches views, listeners and
        // network fetches sits inside this block.
        Handler(Looper.getMainLooper()).postDelayed({
            // Empties the shared additional-info list so the populateUI call in onResume starts
            // with no rows for this ad.
            SessionState.getInstance().uploadedProductAdditionalInfoList = arrayListOf()
            // Each label and hint goes through LanguagePack, some keyed by a string resource's
            // text and some by a literal English phrase.
            findViewById<AppCompatTextView>(R.id.upload_listing_under_text_view).text =
                LanguagePack.getString(this.getString(R.string.this_is_listing_under))
            findViewById<AppCompatTextView>(R.id.txtAddImage).text =
                LanguagePack.getString("Add an Image")
            findViewById<AppCompatTextView>(R.id.upload_tile_selection_text_view).text =
                LanguagePack.getString(this.getString(R.string.place_ad))
            findViewById<EditText>(R.id.upload_detail_enter_a_title_edit_text).hint =
                LanguagePack.getString(this.getString(R.string.enter_upload_title))
            findViewById<SwitchCompat>(R.id.upload_detail_is_negotiable_switch).text =
                LanguagePack.getString(this.getString(R.string.negotiable))
            findViewById<EditText>(R.id.upload_detail_enter_phone_edit_text).hint =
                LanguagePack.getString("Phone number")
            findViewById<EditText>(R.id.txt_job_email).hint =
                LanguagePack.getString("key_email_for_job")
            findViewById<EditText>(R.id.upload_detail_enter_price_edit_text).hint =
                LanguagePack.getString(this.getString(R.string.price))
            findViewById<EditText>(R.id.upload_detail_enter_description_edit_text).hint =
                LanguagePack.getString(this.getString(R.string.description))
            findViewById<JRSpinner>(R.id.upload_detail_enter_city_edit_text).hint =
                LanguagePack.getString(this.getString(R.string.city))
            findViewById<JRSpinner>(R.id.upload_detail_enter_city_edit_text).title =
                LanguagePack.getString("Select city")
            findViewById<JRSpinner>(R.id.upload_detail_enter_city_edit_text).serchHint =
                LanguagePack.getString("Search")
            findViewById<AppCompatTextView>(R.id.txtHidePhonenNumber).text =
                LanguagePack.getString(this.getString(R.string.hide_phone))
            findViewById<AppCompatTextView>(R.id.txtPinLocation).text =
                LanguagePack.getString(this.getString(R.string.tap_to_pin_location))
            findViewById<AppCompatTextView>(R.id.txtAddInfo).text =
                LanguagePack.getString(this.getString(R.string.add_more_info))
            findViewById<AppCompatTextView>(R.id.upload_product_detail_button).text =
                LanguagePack.getString(this.getString(R.string.post))

            // Category ids are read only when the intent carries a "bundle" extra and the app
            // config holds a category list; otherwise a retry snackbar is shown and the ids stay
            // "", which then reach the post as they are.
            if (this.intent != null && this.intent.getBundleExtra("bundle") != null && AppConfigDetail.getCategory() != null) {

                val bundle = intent.getBundleExtra("bundle")!!
                findViewById<EditText>(R.id.upload_detail_enter_a_title_edit_text).setText(
                    bundle.getString(
                        "UPLOAD_PRODUCT_SELECTED_TITLE"
                    )
                )
                // Picks the category by the bundle's position; getInt gives 0 when the key is
                // absent, so the first category is used then.
                val category =
                    AppConfigDetail.getCategory()!![bundle.getInt("selected_category_position")]
                // This id is replaced a few lines below by the bundle's "selected_category_id",
                // which falls back to "0".
                productCategoryId = category.id!!

                // A null category name throws here and is swallowed, leaving isJobCategory false;
                // otherwise any name containing "Job", matched case-sensitively, sets it.
                try {
                    isJobCategory = category.name!!.contains("Job")
                } catch (e: Exception) {

                }

                // The layout and the posting path both follow this flag, not isJobCategory.
                jobflag = bundle.getString("job_category", "0")
                productCategoryId = bundle.getString("selected_category_id", "0")
                productSubCategoryId = bundle.getString("selected_sub_category_id", "0")
                productSubSubCategoryId = bundle.getString("selected_sub_sub_category_id", "0")
                setProductListingUnder(category)
            } else {
                Utility.showSnackBar(
                    findViewById<LinearLayout>(R.id.activity_upload_products_parent_layout),
                    getString(
                        R.string.some_wrong_retry
                    ), this@UploadProductDetail
                )
            }

            Utility.setUploadProductDetail(this@UploadProductDetail)

            isJobCategory = this.isJobCategory


            txtCityName = findViewById(R.id.txtCityName)

            // Shows the chosen pictures in a single horizontal row.
            findViewById<RecyclerView>(R.id.upload_detail_images_recycler_view).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.upload_detail_images_recycler_view).setHasFixedSize(
                false
            )
            findViewById<RecyclerView>(R.id.upload_detail_images_recycler_view).isNestedScrollingEnabled =
                false
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

            // Listeners are attached before the first fetch so any item picked afterwards updates
            // the ids.
            setTextChangeListeners()
            setItemSelectedListeners()
            // Requests cities with an empty state id before any state is picked; the response is
            // appended to cityList and fills the city spinner.
            fetchCityList("")
            manageJobCategoryAd(jobflag)

            // A stored data model means an existing ad is being edited: its details are fetched
            // with view flag "1" and arrive in onResponse.
            if (AppConstants.getDataModel() != null) {
                getProductDetails(AppConstants.getDataModel()!!.id!!, "1")

            }

        }, 500)

        // Exceptions from setValue are swallowed so a partly filled form does not stop the screen
        // from opening.
        try {
            setValue()
        } catch (e: Exception) {

        }
    }

    /**
     * With "1" the image, photo, more-details and price cards are hidden and the job e-mail card
     * shown; with any other value price is shown and e-mail hidden, while the image cards keep the
     * visibility set by the layout.
     */
    fun manageJobCategoryAd(jobflag: String) {
        if (jobflag.equals("1")) {
            findViewById<MaterialCardView>(R.id.add_image_lay).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.photo_layout).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.add_more_details).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.price_layout).visibility = View.GONE
            findViewById<MaterialCardView>(R.id.job_email_layout).visibility = View.VISIBLE
        } else {
            findViewById<MaterialCardView>(R.id.price_layout).visibility = View.VISIBLE
            findViewById<MaterialCardView>(R.id.job_email_layout).visibility = View.GONE
        }
    }

    /**
     * Passes this activity as the callback, so the answer comes back through onResponse or
     * onFailure below.
     */
    private fun getProductDetails(productId: String, view_flag: String) {
        RetrofitController.fetchProductDetails(productId, view_flag, this)
    }

    /**
     * Ignored once the activity is finishing. A successful response stores its body, which may be
     * null, and refills the form; the pull-to-refresh indicator is stopped whether or not the call
     * succeeded.
     */
    override fun onResponse(
        call: Call<DashboardDetailModel>,
        response: Response<DashboardDetailModel>
    ) {
        if (isFinishing)
            return

        if (response.isSuccessful) {
            mDashboardDetailModel = response.body()
            try {
                setValue()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val iGRefreshLayout = findViewById<IGRefreshLayout>(R.id.ad_details_pull_to_refresh)
        iGRefreshLayout?.isRefreshing = false
    }

    /**
     * A failed fetch shows nothing and leaves the form exactly as the user sees it.
     */
    override fun onFailure(call: Call<DashboardDetailModel>, t: Throwable) {
        if (isFinishing)
            return
    }

    /**
     * Fills the form only while an ad is being edited and its details have arrived; each field is
     * set only when the server sent a value for it. Html.fromHtml(...).toString() turns the
     * server's HTML text into plain text, so "A &amp; B" becomes "A & B" and tags are dropped.
     */
    fun setValue() {

        if (AppConstants.getDataModel() != null) {

            if (mDashboardDetailModel != null) {

                val mModel = mDashboardDetailModel

                if (mModel!!.title != null) {
                    findViewById<EditText>(R.id.upload_detail_enter_a_title_edit_text).setText(
                        Html.fromHtml(mModel.title)
                            .toString()
                    )
                }
                if (mModel.phone != null) {
                    findViewById<EditText>(R.id.upload_detail_enter_phone_edit_text).setText(
                        Html.fromHtml(mModel.phone)
                            .toString()
                    )
                }

                if (mModel.price != null) {
                    findViewById<EditText>(R.id.upload_detail_enter_price_edit_text).setText(
                        Html.fromHtml(mModel.price)
                            .toString()
                    )


                }

                if (mModel.userEmail != null) {
                    findViewById<EditText>(R.id.txt_job_email).setText(
                        Html.fromHtml(mModel.userEmail)
                            .toString()
                    )
                }


                // The description keeps its HTML styling as spans, and URLImageParser, given this
                // EditText, serves any img tags it contains.
                if (mModel.description != null) {
                    val desc = findViewById<EditText>(R.id.upload_detail_enter_description_edit_text)
                    val urlImageParser = URLImageParser(desc, this)
                    desc.setText(getDescription(mModel.description, urlImageParser))
                }


                if (mModel.city != null) {
                    findViewById<JRSpinner>(R.id.upload_detail_enter_city_edit_text).setText(
                        Html.fromHtml(mModel.city)
                            .toString()
                    )
                }

                // A null city_id throws and is swallowed, leaving cityId as it was; otherwise the
                // id is stored as text, which lets the city check on Post pass.
                try{
                    cityId=""+mModel.city_id!!


                }catch (e:Exception){

                }


                // A "yes" flag from the server checks the switch: the phone stays hidden
                if (mModel.hidePhone != null) {
                    if (mModel.hidePhone.equals("yes")) {
                        findViewById<SwitchCompat>(R.id.upload_detail_hide_phone_switch).isChecked =
                            true

                    } else {
                        findViewById<SwitchCompat>(R.id.upload_detail_hide_phone_switch).isChecked =
                            false
                    }

                }


                // A stored address shows the location card and also goes into the session, which
                // is what the location check on Post reads.
                if (mModel.location != null) {
                    findViewById<MaterialCardView>(R.id.locationLayout).visibility = View.VISIBLE

                    findViewById<AppCompatTextView>(R.id.txtSelectedLocation).text =
                        Html.fromHtml(mModel.location)
                            .toString()

                    SessionState.getInstance().locationAddress =
                        Html.fromHtml(mModel.location)
                            .toString()
                }

                // The ad's map coordinates replace the "0" values, so onResume shows the location
                // card and initiateFusedLocation leaves them alone unless the stored latitude text
                // is "0".
                SessionState.getInstance().uploadedProductLatitude =
                    mModel.mapLatitude.toString()
                SessionState.getInstance().uploadedProductLongitude =
                    mModel.mapLongitude.toString()


                // Rebuilds the picture list from the ad. Square brackets are stripped from each
                // entry; entries with an http or https scheme are used as they are, any other is
                // prefixed with originalImagesPath, so base path P and entry "[a.jpg]" give P +
                // "a.jpg". Both kinds then count as stored pictures in postImageDataAndGetPath. A
                // null productImages throws, and the caller swallows it.
                selectedImageList = ArrayList<Uri>()

                for (i in 0 until mModel.productImages!!.size) {

                    if (mModel.productImages!![i].toString().contains("https://") || mModel.productImages!![i].toString().contains(
                            "http://"
                        )
                    ) {
                        selectedImageList.add(
                            (Uri.parse(
                                mModel.productImages!![i].toString().replace(
                                    "[", ""
                                ).replace("]", "")
                            ))
                        )


                    } else {
                        selectedImageList.add(
                            Uri.parse(
                                mModel.originalImagesPath +
                                        mModel.productImages!![i].toString().replace(
                                            "[", ""
                                        ).replace("]", "")
                            )
                        )
                    }


                }


                // Reuses the adapter when one is set and only asks it to redraw; otherwise creates
                // one over the new list. Then scrolls to the last picture.
                if (findViewById<RecyclerView>(R.id.upload_detail_images_recycler_view).adapter != null) {
                    findViewById<RecyclerView>(R.id.upload_detail_images_recycler_view).adapter!!.notifyDataSetChanged()
                } else {
                    findViewById<RecyclerView>(R.id.upload_detail_images_recycler_view).adapter =
                        UploadSelectedImageAdapter(selectedImageList)

                }
                findViewById<RecyclerView>(R.id.upload_detail_images_recycler_view).scrollToPosition(
                    selectedImageList.size - 1
                )

            }
        }

    }

    /**
     * From API 24 the FROM_HTML_SEPARATOR_LINE_BREAK_HEADING flag puts a single line break after
     * headings; older versions use the form without flags and default spacing. Both pass the image
     * getter and no tag handler.
     */
    private fun getDescription(description: String?, urlImageParser: URLImageParser): Spanned {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(description, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING, urlImageParser, null)
        } else {
            return Html.fromHtml(description, urlImageParser, null)
        }
    }

    private fun setProductListingUnder(category: Category) {
        for (subCategory in category.subCategory!!) {
            if (subCategory != null && productSubCategoryId == subCategory.id) {
                break
            }
        }
    }


    private fun initializeMap(location: Location?) {
        val lat = location?.latitude
        val lon = location?.longitude
    }


    /**
     * position must index cityList, so it is only valid against the items the city spinner was
     * last given.
     */
    fun setcityId(position: Int) {
        cityId = cityList[position].id.toString()

    }

    /**
     * Runs each time the screen comes back, also 500 ms late: it reads the device location,
     * refetches the plan, which may resend a blocked post, syncs the location card with the
     * session, and redraws the additional-info rows.
     */
    override fun onResume() {
        super.onResume()
        Handler(Looper.getMainLooper()).postDelayed({

            if (SessionState.getInstance()
                    .uploadedProductLongitude == null || SessionState.getInstance()
                    .uploadedProductLongitude.isEmpty()
            ) {
                initiateFusedLocation()
            } else {
                initiateFusedLocation()
            }



            populateUIGetUserPlan()


            // A latitude of "0" hides the card. Any other latitude shows it only when an address
            // is stored, so a device fix alone, which sets coordinates but no address, leaves the
            // card as it was.
            if (SessionState.getInstance().uploadedProductLatitude.equals("0")) {
                findViewById<MaterialCardView>(R.id.locationLayout).visibility = View.GONE
            } else {
                if (!SessionState.getInstance().locationAddress.equals("")) {
                    findViewById<AppCompatTextView>(R.id.txtSelectedLocation).text =
                        SessionState.getInstance().locationAddress
                    findViewById<MaterialCardView>(R.id.locationLayout).visibility = View.VISIBLE
                }
            }



            try {
                // Redraws from the shared list; errors are printed and the rows left as they are.
                populateUI(SessionState.getInstance().uploadedProductAdditionalInfoList)
            } catch (e: Exception) {

                e.printStackTrace()
            }
        }, 500)
    }


    /**
     * Rebuilds the additional-info summary inside the root layout. Each entry adds horizontal rows
     * by its type: "checkboxes" adds a head row, then a row with the title rendered as HTML;
     * "drop-down", "range" and "radio-buttons" add one row with head and title; "textarea" adds a
     * title row, then a value row; "text-field" adds one row with title and value. Other types add
     * nothing, and an empty list leaves root empty.
     */
    private fun populateUI(list: ArrayList<ApplyAdditionalInfo>) {
        // Old rows are removed first so repeated resumes do not stack duplicate rows.
        try {
            findViewById<LinearLayout>(R.id.root).removeAllViews()
        } catch (e: java.lang.Exception) {
        }


        var strLinearLayout: LinearLayout? = null
        var strCheckboxTagLinearLayout: LinearLayout? = null
        if (list.size > 0) {
            for (obj in list) {
                if (obj.type == "checkboxes") {
                    strLinearLayout = LinearLayout(this)
                    strLinearLayout = strLinearLayout.apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        orientation = LinearLayout.HORIZONTAL
                    }
                    createsingleTextview(strLinearLayout, obj.head)
                    findViewById<LinearLayout>(R.id.root).addView(strLinearLayout)


                    strCheckboxTagLinearLayout = LinearLayout(this)
                    strCheckboxTagLinearLayout = strCheckboxTagLinearLayout.apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        orientation = LinearLayout.HORIZONTAL
                    }
                    createsingleTextviewValue(strCheckboxTagLinearLayout, obj.title)
                    findViewById<LinearLayout>(R.id.root).addView(strCheckboxTagLinearLayout)
                }
                if (obj.type == "drop-down" || obj.type == "range") {

                    strLinearLayout = LinearLayout(this)
                    strLinearLayout = strLinearLayout.apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        orientation = LinearLayout.HORIZONTAL
                    }
                    createTextview(strLinearLayout, obj.head, obj.title)
                    findViewById<LinearLayout>(R.id.root).addView(strLinearLayout)
                }
                if (obj.type == "radio-buttons") {
                    strLinearLayout = LinearLayout(this)
                    strLinearLayout = strLinearLayout.apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        orientation = LinearLayout.HORIZONTAL
                    }
                    createTextview(strLinearLayout, obj.head, obj.title)
                    findViewById<LinearLayout>(R.id.root).addView(strLinearLayout)


                }
                if (obj.type == "textarea") {
                    strLinearLayout = LinearLayout(this)
                    strLinearLayout = strLinearLayout.apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        orientation = LinearLayout.HORIZONTAL
                    }
                    createsingleTextview(strLinearLayout, obj.title)
                    findViewById<LinearLayout>(R.id.root).addView(strLinearLayout)


                    strLinearLayout = LinearLayout(this)
                    strLinearLayout = strLinearLayout.apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        orientation = LinearLayout.HORIZONTAL
                    }

                    createsingleTextviewValue(strLinearLayout, obj.value)
                    findViewById<LinearLayout>(R.id.root).addView(strLinearLayout)
                }
                if (obj.type == "text-field") {
                    strLinearLayout = LinearLayout(this)
                    strLinearLayout = strLinearLayout.apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        orientation = LinearLayout.HORIZONTAL
                    }
                    createTextview(strLinearLayout, obj.title, obj.value)
                    findViewById<LinearLayout>(R.id.root).addView(strLinearLayout)
                }
            }
        }
    }


    private fun createCheckBox(strCheckboxTagLinearLayout: LinearLayout?, value: String?) {
        val view =
            LayoutInflater.from(this).inflate(R.layout.item_addition_info_checkbox_value, null)
        view.findViewById<MaterialCheckBox>(R.id.option_checkbox).text = value
        strCheckboxTagLinearLayout!!.addView(view)
    }

    /**
     * Views are inflated without a parent, so the layout root's layout_* attributes are ignored
     * and addView gives them the row's default parameters. The title is set as plain text; the
     * value is rendered from HTML.
     */
    private fun createTextview(strLinearLayout: LinearLayout?, title: String?, value: String?) {
        val view = LayoutInflater.from(this).inflate(R.layout.item_addition_info_textview2, null)
        view.findViewById<AppCompatTextView>(R.id.title_text_view).text = title
        view.findViewById<AppCompatTextView>(R.id.value_text_view).text = Html.fromHtml(value)
        strLinearLayout!!.addView(view)

    }

    /**
     * Same inflation as createTextview for a title-only row; the text is set plainly.
     */
    private fun createsingleTextview(strLinearLayout: LinearLayout?, title: String?) {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.item_addition_info_textview_signle_title, null)
        view.findViewById<AppCompatTextView>(R.id.title_text_view).text = title
        strLinearLayout!!.addView(view)
    }

    /**
     * Value-only row; the text is parsed as HTML, so markup in the value shows as styling.
     */
    private fun createsingleTextviewValue(strLinearLayout: LinearLayout?, value: String?) {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.item_addition_info_textview_signle_value, null)
        view.findViewById<AppCompatTextView>(R.id.value_text_view).text = Html.fromHtml(value)
        strLinearLayout!!.addView(view)
    }

    /**
     * Dispatches by view id; unknown ids and a null view fall through with no effect.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.close_upload_product_detail_image_view -> onBackPressed()

            // Opens the add-info screen with the category and sub-category ids and a localized
            // title; the rows shown afterwards are drawn from SessionState in onResume.
            R.id.upload_detail_add_more_info -> {
                val bundle = Bundle()
                bundle.putString("selected_category_id", productCategoryId)
                bundle.putString("selected_sub_category_id", productSubCategoryId)
                bundle.putString(
                    "ADDITIONAL_INFO_ACTIVITY_TITLE",
                    LanguagePack.getString(this.getString(R.string.add_more_info))
                )
                startActivity(
                    ProductAdditionalInfoWebview::class.java,
                    false,
                    bundle
                )
            }

            // Reading the coordinates as doubles throws for non-numeric text, which is printed and
            // skipped; the location screen is opened either way.
            R.id.upload_details_tap_to_pin_location -> {
                val bundle = Bundle()
                try {
                    bundle.putDouble(
                        "selected_product_longitude",
                        SessionState.getInstance().uploadedProductLatitude.toDouble()
                    )
                    bundle.putDouble(
                        "selected_product_latitude", SessionState.getInstance()
                            .uploadedProductLatitude.toDouble()
                    )


                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // After the location screen closes, onResume compares the session latitude with
                // "0" to decide on the location card.
                startActivity(
                    LocationSelectionActivity::class.java,
                    false
                )
            }

            // The arrow beside the city field opens the same city picker as tapping the field.
            R.id.imgArrow -> {
                findViewById<JRSpinner>(R.id.upload_detail_enter_city_edit_text).performClick()

            }

            // Opens the picker only while fewer than 5 pictures are held; at 5 or more a toast
            // refuses.
            R.id.upload_details_add_images_button -> {
                if (selectedImageList.size < 5) {
                    getSingleImagePickerDialog(PRODUCT_IMAGE_PICKER).show(
                        this.supportFragmentManager,
                        "picker"
                    )
                } else {
                    Toast.makeText(
                        this,
                        LanguagePack.getString("You can not upload more than 5 photos"),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // The plan check runs before any field check. Without an active plan, planflag is set
            // and the membership screen opened; when this screen resumes, populateUIGetUserPlan
            // clicks Post again if the plan is then "Active".
            R.id.upload_product_detail_button -> {


                if (!checkPlan) {
                    SessionState.getInstance().plan = false
                    planflag = true
                    startActivity(MembershipUpgradeViewActivity::class.java, false)
                    return
                }


                // Job ads are checked in this order: title, phone, description, city, location;
                // the first empty one shows a toast and stops. Text made only of spaces counts as
                // empty because of trim.
                if (jobflag.equals("1")) {
                    val title =
                        findViewById<EditText>(R.id.upload_detail_enter_a_title_edit_text).text.toString()
                    if (title.trim().isEmpty()) {
                        Toast.makeText(
                            applicationContext,
                            LanguagePack.getString("Please enter title"),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }



                    val phone = findViewById<EditText>(R.id.upload_detail_enter_phone_edit_text).text.toString()
                    if (phone.trim().isEmpty()) {
                        Toast.makeText(
                            applicationContext,
                            LanguagePack.getString("Please enter phone number"),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }


                    val description = findViewById<EditText>(R.id.upload_detail_enter_description_edit_text).text.toString()
                    if (description.trim().isEmpty()) {
                        Toast.makeText(applicationContext, LanguagePack.getString("Please enter description"), Toast.LENGTH_SHORT).show()
                        return
                    }

                    // cityId is set only through the city spinner or a loaded ad, not by the
                    // field's shown text.
                    val city:String=cityId.toString()
                    if (city.trim().isEmpty()) {
                        Toast.makeText(
                            applicationContext,
                            LanguagePack.getString("Please select city"),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    // In this class only setValue stores an address, from a loaded ad;
                    // initiateFusedLocation sets coordinates only.
                    if (SessionState.getInstance().locationAddress.toString().isEmpty()) {
                        Toast.makeText(
                            applicationContext,
                            LanguagePack.getString("Please select location"),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    // The button stays disabled while the post is in flight, so a second tap
                    // cannot send it twice; each failure path enables it again.
                    findViewById<AppCompatTextView>(R.id.upload_product_detail_button).isEnabled = false
                    setJobCategoryPost()
                } else {


                    // Regular ads need at least one picture first, then title, phone, price,
                    // description, city and location, in that order.
                    if (selectedImageList.size == 0) {
                        Toast.makeText(
                            applicationContext,
                            LanguagePack.getString("Please select image"),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }


                    val title =
                        findViewById<EditText>(R.id.upload_detail_enter_a_title_edit_text).text.toString()
                    if (title.trim().isEmpty()) {
                        Toast.makeText(
                            applicationContext,
                            LanguagePack.getString("Please enter title"),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    val phone = findViewById<EditText>(R.id.upload_detail_enter_phone_edit_text).text.toString()
                    if (phone.trim().isEmpty()) {
                        Toast.makeText(
                            applicationContext,
                            LanguagePack.getString("Please enter phone number"),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    val price = findViewById<EditText>(R.id.upload_detail_enter_price_edit_text).text.toString()
                    if (price.trim().isEmpty()) {
                        Toast.makeText(
                            applicationContext,
                            LanguagePack.getString("Please enter price"),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }


                    val description = findViewById<EditText>(R.id.upload_detail_enter_description_edit_text).text.toString()
                    if (description.trim().isEmpty()) {
                        Toast.makeText(applicationContext, LanguagePack.getString("Please enter description"), Toast.LENGTH_SHORT).show()
                        return
                    }

                    val city:String=cityId.toString()
                    if (city.trim().isEmpty()) {
                        Toast.makeText(
                            applicationContext,
                            LanguagePack.getString("Please select city"),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    if (SessionState.getInstance().locationAddress.toString().isEmpty()) {
                        Toast.makeText(
                            applicationContext,
                            LanguagePack.getString("Please select location"),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                    // Pictures are uploaded before the ad itself; postImageDataAndGetPath calls
                    // the final post once all of them are accounted for.
                    findViewById<AppCompatTextView>(R.id.upload_product_detail_button).isEnabled = false
                    postImageDataAndGetPath()
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun getTimer(): Timer? {
        return timer
    }

    fun setTimer(timer: Timer?) {
        this.timer = timer
    }

    fun getMYtimerTask(): MYtimerTask? {
        return mYtimerTask
    }

    fun setMYtimerTask(mYtimerTask: MYtimerTask?) {
        this.mYtimerTask = mYtimerTask
    }

    class MYtimerTask : TimerTask() {
        override fun run() {
        }
    }



    /**
     * Runs only when location services are on and Utility reports the needed permissions granted;
     * otherwise the settings dialog is shown. A null last known location makes the method call
     * itself again, repeating both checks and the request.
     */
    private fun initiateFusedLocation() {
        if (isLocationEnabled(this@UploadProductDetail)
            && Utility.checkLocationAndPhonePermission(
                MY_LOCATION_REQUEST, this@UploadProductDetail
            )
        ) {
            fusedLocationClient.lastLocation
                .addOnSuccessListener(object : OnSuccessListener<Location?> {
                    override fun onSuccess(location: Location?) {
                        if (location != null) {
                            try {
                                // The device's location fills only an ad with none pinned or
                                // stored ("0"); it never overwrites one.
                                if (SessionState.getInstance().uploadedProductLatitude != "0") return
                                SessionState.getInstance().uploadedProductLatitude =
                                    location.latitude.toString()
                                SessionState.getInstance().uploadedProductLongitude =
                                    location.longitude.toString()
                            } catch (e: Exception) {

                            }
                        } else {
                            initiateFusedLocation()
                        }
                    }
                })
        } else {
            showLocationAlertDialog()
        }
    }

    /**
     * Builds a dialog that cannot be dismissed by back or outside taps; its only button closes it
     * and opens the system location settings.
     */
    private fun showLocationAlertDialog() {
        val builder = AlertDialog.Builder(
            this@UploadProductDetail
        )
        builder.setTitle("")
        builder.setCancelable(false)
        builder.setMessage(LanguagePack.getString("Please enable location service to continue. We require it to get your current Ad location"))

        builder.setPositiveButton(
            LanguagePack.getString("OK"),
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()

                    val settingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(settingsIntent)
                }
            })

        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * A successful crop adds the cropped picture's URI to the list, refreshes or creates the
     * adapter, and scrolls to the new last item. A cancelled or failed crop adds nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                val result = CropImage.getActivityResult(data)
                val imagePath = result.uri

                if (findViewById<RecyclerView>(R.id.upload_detail_images_recycler_view) != null) {
                    selectedImageList.add(imagePath!!)
                    if (findViewById<RecyclerView>(R.id.upload_detail_images_recycler_view).adapter != null) {
                        findViewById<RecyclerView>(R.id.upload_detail_images_recycler_view).adapter!!.notifyDataSetChanged()
                    } else {
                        findViewById<RecyclerView>(R.id.upload_detail_images_recycler_view).adapter =
                            UploadSelectedImageAdapter(selectedImageList)
                    }
                    findViewById<RecyclerView>(R.id.upload_detail_images_recycler_view).scrollToPosition(
                        selectedImageList.size - 1
                    )
                    postButtonEnableListener()
                }

            }
        }

        // On API 30 and above, returning with the location request code shows a storage toast
        // while the app lacks all-files access; nothing else is done for it.
        if (requestCode == MY_LOCATION_REQUEST) {
            if (Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageManager()) {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

    }

    fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path: String =
            MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        return Uri.parse(path)
    }


    /**
     * The first picture is cropped at a fixed aspect ratio and later ones freely, with guidelines
     * shown either way; the crop result comes back in onActivityResult. A null uri throws.
     */
    override fun onSingleImageSelected(uri: Uri?, tag: String?) {
        File(getOutputMediaFile(), "IMG_" + System.currentTimeMillis() + ".png")

        if (selectedImageList.size > 0) {
            CropImage.activity(uri!!)
                .setGuidelines(CropImageView.Guidelines.ON)

                .start(this)

        } else {
            CropImage.activity(uri!!)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(true)
                .start(this)

        }
    }

    /**
     * Becomes true only when the plan fetch reports "Active"; no code in this class sets it back
     * to false.
     */
    var checkPlan: Boolean = false
    /**
     * Marks a post that is waiting on a plan upgrade.
     */
    var planflag: Boolean = false

    /**
     * Returns the FILE_SAVE_DIR folder under the public Pictures directory while external storage
     * is mounted, creating it if needed and returning null if that fails; an existing folder is
     * returned as is. Without mounted storage it returns a folder of that name under the cache
     * directory without creating it. Exceptions are swallowed, returning whatever was assigned so
     * far.
     */
    private fun getOutputMediaFile(): File? {
        var mediaStorageDir: File? = null
        try {
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val pictureFileDir =
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path)
                mediaStorageDir = File(
                    pictureFileDir.absolutePath,
                    Utility.FILE_SAVE_DIR
                )
                if (!mediaStorageDir.exists()) {
                    if (!pictureFileDir.exists()) {
                        pictureFileDir.mkdirs()
                    }
                    return if (pictureFileDir.exists() && mediaStorageDir.mkdirs())
                        mediaStorageDir
                    else
                        null
                }
            } else mediaStorageDir = File(
                cacheDir,
                Utility.FILE_SAVE_DIR
            )
        } catch (e: Exception) {
        }

        return mediaStorageDir
    }

    private fun postButtonEnableListener() {

    }

    override fun afterTextChanged(p0: Editable?) {
        postButtonEnableListener()
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    /**
     * This activity watches the title, phone, price and description fields and the three place
     * spinners; every change ends in afterTextChanged.
     */
    private fun setTextChangeListeners() {
        findViewById<EditText>(R.id.upload_detail_enter_a_title_edit_text).addTextChangedListener(
            this@UploadProductDetail
        )
        findViewById<EditText>(R.id.upload_detail_enter_phone_edit_text).addTextChangedListener(
            this@UploadProductDetail
        )
        findViewById<EditText>(R.id.upload_detail_enter_price_edit_text).addTextChangedListener(
            this@UploadProductDetail
        )
        findViewById<EditText>(R.id.upload_detail_enter_description_edit_text).addTextChangedListener(
            this@UploadProductDetail
        )
        findViewById<JRSpinner>(R.id.upload_detail_enter_country_edit_text).addTextChangedListener(
            this@UploadProductDetail
        )
        findViewById<JRSpinner>(R.id.upload_detail_enter_state_edit_text).addTextChangedListener(
            this@UploadProductDetail
        )
        findViewById<JRSpinner>(R.id.upload_detail_enter_city_edit_text).addTextChangedListener(
            this@UploadProductDetail
        )
    }

    /**
     * Wires the country, state and city pickers as a cascade: a country clears states, cities and
     * their ids and loads states; a state clears cities and loads them; a city sets the id and the
     * shown name. Clearing before each fetch matters because the fetches append, and positions
     * must match the freshly set spinner items.
     */
    private fun setItemSelectedListeners() {

        findViewById<JRSpinner>(R.id.upload_detail_enter_country_edit_text).setOnItemClickListener(
            object : JRSpinner.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The lowercase code is what fetchStateList sends; a model without one throws.
                    countryCode = countryList[position].lowercaseCode!!

                    stateList.clear()
                    cityList.clear()
                    stateCode = ""
                    cityId = ""
                    findViewById<JRSpinner>(R.id.upload_detail_enter_state_edit_text).setText("")
                    fetchStateList(countryCode)
                }

            })


        findViewById<JRSpinner>(R.id.upload_detail_enter_state_edit_text).setOnItemClickListener(
            object : JRSpinner.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    cityList.clear()
                    cityId = ""


                    stateCode = stateList[position].code!!
                    fetchCityList(stateList[position].code!!)


                }

            })


        findViewById<JRSpinner>(R.id.upload_detail_enter_city_edit_text).setOnItemClickListener(
            object : JRSpinner.OnItemClickListener {
                override fun onItemClick(position: Int) {

                    // The chosen name is also written into the field, since the post reads cityId
                    // while the user sees the text.
                    val model = cityList.get(position)
                    cityId = model.id!!
                    findViewById<JRSpinner>(R.id.upload_detail_enter_city_edit_text).setText(
                        model.name.toString()
                    )

                }

            })
    }


    /**
     * Loads countries behind a progress dialog and fills the country spinner with their names. The
     * anonymous Callback typed on Any is cast to the list type; erasure lets that cast pass at
     * runtime, and the body is cast to a collection of CountryListModel when read. The dialog is
     * dismissed on each response unless the activity is finishing.
     */
    private fun fetchCountryList() {
        showProgressDialog(getString(R.string.loading))
        RetrofitController.fetchCountryDetails(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                if (!this@UploadProductDetail.isFinishing) {
                    if (response.isSuccessful && response.body() != null) {
                        if (findViewById<JRSpinner>(R.id.upload_detail_enter_country_edit_text) != null) {
                            countryList.addAll(response.body() as MutableCollection<out CountryListModel>)
                            val strings: MutableList<String> = ArrayList()
                            for (model in countryList) {
                                val status = model.name!!
                                strings.add(status)
                            }
                            findViewById<JRSpinner>(R.id.upload_detail_enter_country_edit_text).setItems(
                                strings.toTypedArray()
                            )
                        }
                    }
                    dismissProgressDialog()
                }
            }


            override fun onFailure(call: Call<Any?>, t: Throwable) {
                if (!this@UploadProductDetail.isFinishing) {
                    dismissProgressDialog()
                    showNetworkErrorSnackBar()
                }
            }


        } as Callback<List<CountryListModel>>)
    }

    /**
     * Same pattern as the country fetch for one country's states, dismissing the dialog before
     * reading the body; results are appended to stateList.
     */
    private fun fetchStateList(countryId: String) {
        showProgressDialog(getString(R.string.fetch_state))
        RetrofitController.fetchStateDetails(countryId, object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (!this@UploadProductDetail.isFinishing) {
                    dismissProgressDialog()
                    if (response.isSuccessful && response.body() != null) {
                        if (findViewById<JRSpinner>(R.id.upload_detail_enter_state_edit_text) != null) {
                            stateList.addAll(response.body() as MutableCollection<out StateListModel>)
                            val strings: MutableList<String> = ArrayList()
                            for (model in stateList) {
                                val status = model.name!!
                                strings.add(status)

                            }
                            findViewById<JRSpinner>(R.id.upload_detail_enter_state_edit_text).setItems(
                                strings.toTypedArray()
                            )
                        }

                    }
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                if (!this@UploadProductDetail.isFinishing) {
                    dismissProgressDialog()
                    showNetworkErrorSnackBar()
                }
            }
        } as Callback<List<StateListModel>>)

    }

    /**
     * Loads cities for a state id, showing the sliding progress view instead of a dialog. The
     * names go both into items and into the city spinner; entries are appended, so callers clear
     * cityList first when they want only this state's cities.
     */
    private fun fetchCityList(stateId: String) {
        val progressBar = findViewById<View>(R.id.ad_Add_sliding_progress_indicator)
        showView(progressBar)
        RetrofitController.fetchCityDetails(stateId, object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (!this@UploadProductDetail.isFinishing) {

                    val progressBar = findViewById<View>(R.id.ad_Add_sliding_progress_indicator)
                    closeView(progressBar)

                    if (response.isSuccessful && response.body() != null) {
                        cityList.addAll(response.body() as MutableCollection<out CityListModel>)
                        val strings: MutableList<String> = ArrayList()
                        for (model in cityList) {
                            val status = model.name!!
                            strings.add(status)
                        }
                        items = strings.toTypedArray()
                        findViewById<JRSpinner>(R.id.upload_detail_enter_city_edit_text).setItems(
                            strings.toTypedArray()
                        )


                    }
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                if (!this@UploadProductDetail.isFinishing) {
                    val progressBar =
                        findViewById<View>(R.id.ad_Add_sliding_progress_indicator)
                    closeView(progressBar)
                    showNetworkErrorSnackBar()
                }
            }
        } as Callback<List<CityListModel>>)

    }

    /**
     * Sends a job ad: the model carries the ids, the fixed country code "AE", state, city,
     * description, job e-mail, location, the hide-phone flag as "1" or "0", phone, coordinates and
     * title, with no price or pictures. On success the stored data model is replaced, the
     * coordinates reset to "0", RESULT_OK set and the screen closed; otherwise the server's
     * message or a network snackbar is shown and Post enabled again.
     */
    private fun setJobCategoryPost() {
        val userProductModel = UploadDataDetailModel()
        userProductModel.userId = SessionState.getInstance().userId
        userProductModel.categoryId = productCategoryId
        userProductModel.subcategoryId = productSubCategoryId
        userProductModel.threadsubcategory_id = productSubSubCategoryId
        userProductModel.countryCode = "AE"
        userProductModel.state = stateCode
        userProductModel.city = cityId
        userProductModel.description =
            findViewById<EditText>(R.id.upload_detail_enter_description_edit_text).text.toString()
        userProductModel.user_email= findViewById<EditText>(R.id.txt_job_email).text.toString()
        userProductModel.location = SessionState.getInstance().locationAddress

        userProductModel.hidePhone = if (findViewById<SwitchCompat>(R.id.upload_detail_hide_phone_switch).isChecked) "1" else "0"
        userProductModel.phone = findViewById<EditText>(R.id.upload_detail_enter_phone_edit_text).text.toString()
        try {
            // Null coordinates are sent as "0", the same value used for no location.
            if (SessionState.getInstance().uploadedProductLatitude == null) {
                SessionState.getInstance().uploadedProductLatitude = "0"
            }

            if (SessionState.getInstance().uploadedProductLongitude == null) {
                SessionState.getInstance().uploadedProductLongitude = "0"
            }


        } catch (e: Exception) {

        }

        userProductModel.latitude = SessionState.getInstance().uploadedProductLatitude;
        userProductModel.longitude = SessionState.getInstance().uploadedProductLongitude;

        userProductModel.title =
            findViewById<EditText>(R.id.upload_detail_enter_a_title_edit_text).text.toString()



        // ads_id names the ad to update: a stored model with an id other than "0" sends that id;
        // anything else sends "" for a new ad.
        if (AppConstants.getDataModel() != null) {
            if (!AppConstants.getDataModel()!!.id.equals("0")) {
                userProductModel.ads_id = AppConstants.getDataModel()!!.id!!

            } else {
                userProductModel.ads_id = ""
            }
        } else {
            userProductModel.ads_id = ""
        }


        RetrofitController.postJobCategoryUserProduct(
            userProductModel,
            object : Callback<PostedProductResponseModel> {
                override fun onResponse(
                    call: Call<PostedProductResponseModel>,
                    response: Response<PostedProductResponseModel>
                ) {
                    if (!this@UploadProductDetail.isFinishing) {
                        // Success needs a 2xx response, a body and a status equal to "success",
                        // matched case-sensitively here.
                        if (response.isSuccessful && response.body() != null && "success" == response.body()?.status) {
                            // Replaces the stored data model with a newly built ProductsData once
                            // the ad is saved.
                            AppConstants.setDataModel(ProductsData())

                            val progressBar =
                                findViewById<View>(R.id.ad_Add_sliding_progress_indicator)
                            closeView(progressBar)

                            Toast.makeText(
                                this@UploadProductDetail,
                                LanguagePack.getString("Congratulations!! You have successfully posted"),
                                Toast.LENGTH_SHORT
                            ).show()
                            // The coordinates go back to "0" so the next ad opened does not start
                            // with this one's location.
                            SessionState.getInstance().uploadedProductLatitude = "0";
                            SessionState.getInstance().uploadedProductLongitude = "0";
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            closeView(findViewById<View>(R.id.ad_Add_sliding_progress_indicator))
                            // A non-empty server message is shown as a toast; without a body the
                            // network snackbar is used.
                            if (response.body() != null && !response.body()!!.message.equals(""))
                                Toast.makeText(
                                    this@UploadProductDetail,
                                    response.body()!!.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            else
                                showNetworkErrorSnackBar()
                            if (findViewById<AppCompatTextView>(R.id.upload_product_detail_button) != null) {
                                findViewById<AppCompatTextView>(R.id.upload_product_detail_button).isEnabled =
                                    true
                            }

                        }
                    }
                }

                override fun onFailure(call: Call<PostedProductResponseModel>, t: Throwable) {
                    if (!this@UploadProductDetail.isFinishing) {
                        val progressBar =
                            findViewById<View>(R.id.ad_Add_sliding_progress_indicator)
                        closeView(progressBar)

                        showNetworkErrorSnackBar()
                        if (findViewById<AppCompatTextView>(R.id.upload_product_detail_button) != null) {
                            findViewById<AppCompatTextView>(R.id.upload_product_detail_button).isEnabled =
                                true
                        }
                    }
                }
            })
    }


    /**
     * Shows a fixed English message, not passed through LanguagePack, and only when the parent
     * layout is found.
     */
    private fun showNetworkErrorSnackBar() {
        if (findViewById<LinearLayout>(R.id.activity_upload_products_parent_layout) != null)
            Utility.showSnackBar(
                findViewById<LinearLayout>(R.id.activity_upload_products_parent_layout),
                "Please check your internet connection",
                this@UploadProductDetail
            )
    }

    /**
     * Builds and sends a regular ad. Besides the fields of the job post it carries price, the
     * negotiable flag as "1" or "0", the comma-joined picture names and the additional-info text
     * from the session, but no job e-mail. On success it also clears that session text before
     * closing.
     */
    private fun getFinalDataToPostAndUploadToServer() {
        val userProductModel = UploadDataDetailModel()
        userProductModel.userId = SessionState.getInstance().userId
        userProductModel.categoryId = productCategoryId
        userProductModel.subcategoryId = productSubCategoryId
        userProductModel.threadsubcategory_id = productSubSubCategoryId
        userProductModel.countryCode = "AE"
        userProductModel.state = stateCode
        userProductModel.city = cityId

        userProductModel.description =
            findViewById<EditText>(R.id.upload_detail_enter_description_edit_text).text.toString()

        userProductModel.location = SessionState.getInstance().locationAddress
        userProductModel.hidePhone =
            if (findViewById<SwitchCompat>(R.id.upload_detail_hide_phone_switch).isChecked) "1" else "0"
        userProductModel.negotiable =
            if (findViewById<SwitchCompat>(R.id.upload_detail_is_negotiable_switch).isChecked) "1" else "0"
        userProductModel.price =
            findViewById<EditText>(R.id.upload_detail_enter_price_edit_text).text.toString()
        userProductModel.phone =
            findViewById<EditText>(R.id.upload_detail_enter_phone_edit_text).text.toString()
        try {
            if (SessionState.getInstance().uploadedProductLatitude == null) {
                SessionState.getInstance().uploadedProductLatitude = "0"
            }

            if (SessionState.getInstance().uploadedProductLongitude == null) {
                SessionState.getInstance().uploadedProductLongitude = "0"
            }


        } catch (e: Exception) {

        }


        userProductModel.latitude = SessionState.getInstance().uploadedProductLatitude;
        userProductModel.longitude = SessionState.getInstance().uploadedProductLongitude;
        // Filled by postImageDataAndGetPath, which calls this method only once every picture has
        // been accounted for.
        userProductModel.itemScreen = selectedImagesToPost
        userProductModel.title =
            findViewById<EditText>(R.id.upload_detail_enter_a_title_edit_text).text.toString()
        userProductModel.additionalInfo =
            SessionState.getInstance().uploadedProductAdditionalInfo

        if (AppConstants.getDataModel() != null) {
            if (!AppConstants.getDataModel()!!.id.equals("0")) {
                userProductModel.ads_id = AppConstants.getDataModel()!!.id!!

            } else {
                userProductModel.ads_id = ""
            }
        } else {
            userProductModel.ads_id = ""
        }
        RetrofitController.postUserProduct(
            userProductModel,
            object : Callback<PostedProductResponseModel> {
                override fun onResponse(
                    call: Call<PostedProductResponseModel>,
                    response: Response<PostedProductResponseModel>
                ) {
                    if (!this@UploadProductDetail.isFinishing) {
                        // Same success rule as the job post: the status must equal "success"
                        // exactly.
                        if (response.isSuccessful && response.body() != null && "success" == response.body()?.status) {
                            AppConstants.setDataModel(ProductsData())

                            val progressBar =
                                findViewById<View>(R.id.ad_Add_sliding_progress_indicator)
                            closeView(progressBar)

                            Toast.makeText(
                                this@UploadProductDetail,
                                LanguagePack.getString("Congratulations!! You have successfully posted"),
                                Toast.LENGTH_SHORT
                            ).show()
                            // The additional-info text and coordinates are reset so they do not
                            // carry into the next ad opened in this session.
                            SessionState.getInstance().uploadedProductAdditionalInfo = ""
                            SessionState.getInstance().uploadedProductLatitude = "0";
                            SessionState.getInstance().uploadedProductLongitude = "0";
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            // The progress ends, so that Post can be tapped again.
                            closeView(findViewById<View>(R.id.ad_Add_sliding_progress_indicator))
                            if (response.body() != null && !response.body()!!.message.equals(""))
                                Toast.makeText(
                                    this@UploadProductDetail,
                                    response.body()!!.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            else
                                showNetworkErrorSnackBar()
                            if (findViewById<AppCompatTextView>(R.id.upload_product_detail_button) != null) {
                                findViewById<AppCompatTextView>(R.id.upload_product_detail_button).isEnabled =
                                    true
                            }

                        }
                    }
                }

                // A failed post keeps the stored data model, so a retry changes the same ad.
                override fun onFailure(call: Call<PostedProductResponseModel>, t: Throwable) {
                    if (!this@UploadProductDetail.isFinishing) {
                        val progressBar =
                            findViewById<View>(R.id.ad_Add_sliding_progress_indicator)
                        closeView(progressBar)

                        showNetworkErrorSnackBar()
                        if (findViewById<AppCompatTextView>(R.id.upload_product_detail_button) != null) {
                            findViewById<AppCompatTextView>(R.id.upload_product_detail_button).isEnabled =
                                true
                        }
                    }
                }
            })
    }

    // Remote images are reused by file name; local ones are uploaded first, then the ad is posted
    private fun postImageDataAndGetPath() {
        // finished counts pictures accounted for: a stored picture counts at once in the loop, an
        // uploaded one only when its upload succeeds. The final post is sent when the count
        // reaches the list size. With 2 stored and 1 local picture the loop reaches 2 and the
        // upload's success makes 3, which triggers the post. Upload answers may come back in any
        // order, and their urls are appended in that arrival order.
        val progressBar = findViewById<View>(R.id.ad_Add_sliding_progress_indicator)
        showView(progressBar)
        var finished = 0
        // Each attempt names its pictures anew, so a retry sends no name twice.
        selectedImagesToPost = ""
        for (uri in selectedImageList) {
            if (uri.toString().contains("https://") || uri.toString().contains("http://")) {
                finished++
                val imagePathArray = uri.toString()
                val imagePathURI = uri.toString()
                // The file name is the text after the last "/", with square brackets removed, so
                // ".../pics/a.jpg" gives "a.jpg".
                val imageName =
                    imagePathArray.substring(imagePathURI.lastIndexOf("/") + 1).replace("[", "")
                        .replace("]", "")
                if (selectedImagesToPost.isNullOrEmpty()) {
                    selectedImagesToPost = imageName
                } else {
                    selectedImagesToPost = "$selectedImagesToPost,$imageName"
                }
                if (finished == selectedImageList.size) {
                    getFinalDataToPostAndUploadToServer()
                }
            } else {
                // A local picture is read from uri.path as a file, recompressed to JPEG at quality
                // 90 and sent as the multipart part "fileToUpload" under the file's own name. The
                // URI must therefore point at a readable file, such as the crop output.
                val inputImage = File(uri.path)
                val bitmap = BitmapFactory.decodeFile(uri.path)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)

                val imageInByte: ByteArray = baos.toByteArray()
                baos.close()
                val imageBody =
                    RequestBody.create("multipart/form-data".toMediaTypeOrNull(), imageInByte)

                val imageFileBody: MultipartBody.Part =
                    MultipartBody.Part.createFormData(
                        "fileToUpload",
                        inputImage.name,
                        imageBody
                    )
                // Each local picture is sent in its own upload call, all of them started by this
                // loop.
                RetrofitController.updateUserPostedProductPic(
                    imageFileBody,
                    object : Callback<UploadProductModel?> {
                        override fun onResponse(
                            call: Call<UploadProductModel?>,
                            response: Response<UploadProductModel?>
                        ) {
                            if (!this@UploadProductDetail.isFinishing) {
                                // Unlike the post's status, the upload status is compared ignoring
                                // case, so "SUCCESS" also counts.
                                if (response.isSuccessful && response.body() != null && "success".equals(
                                        response.body()!!.status,
                                        ignoreCase = true
                                    )
                                ) {
                                        if (selectedImagesToPost.isNullOrEmpty()) {
                                            selectedImagesToPost = response.body()!!.url!!
                                        } else {
                                            selectedImagesToPost =
                                                "$selectedImagesToPost,${response.body()!!.url!!}"

                                        }


                                } else {
                                    // A refused picture stops the post: the progress ends, the
                                    // user is told, and Post can be tapped again.
                                    closeView(findViewById<View>(R.id.ad_Add_sliding_progress_indicator))
                                    showNetworkErrorSnackBar()
                                    findViewById<AppCompatTextView>(R.id.upload_product_detail_button).isEnabled =
                                        true
                                    return
                                }
                                // Counting only successes means the final post is sent only when
                                // every local upload was accepted.
                                finished++
                                if (finished == selectedImageList.size) {
                                    getFinalDataToPostAndUploadToServer()
                                }
                            }
                        }

                        // A failed upload ends the progress with the internet-issue snackbar;
                        // other uploads may still finish, but the count can no longer reach the
                        // list size, so no post follows from this attempt.
                        override fun onFailure(call: Call<UploadProductModel?>, t: Throwable) {
                            if (!this@UploadProductDetail.isFinishing) {
                                val progressBar =
                                    findViewById<View>(R.id.ad_Add_sliding_progress_indicator)
                                closeView(progressBar)
                                Utility.showSnackBar(
                                    findViewById<LinearLayout>(R.id.activity_upload_products_parent_layout),
                                    getString(R.string.internet_issue), this@UploadProductDetail
                                )
                                // Post can be tapped again; the next attempt uploads anew.
                                findViewById<AppCompatTextView>(R.id.upload_product_detail_button).isEnabled =
                                    true
                            }
                        }
                    } as Callback<UploadProductModel>)
            }
        }
    }


    /**
     * Fetches the current plan; only a 2xx answer whose status equals "Active" sets checkPlan. Any
     * other answer or a failure leaves checkPlan as it was, and both paths dismiss the base
     * class's progress dialog.
     */
    private fun populateUIGetUserPlan() {
        RetrofitController.fetchCurrentUserMembershipPlan(object : Callback<CurrentUserMembershipPlan> {
            override fun onResponse(
                call: Call<CurrentUserMembershipPlan>,
                response: Response<CurrentUserMembershipPlan>
            ) {
                dismissProgressDialog()

                if (response.isSuccessful && response.body() != null && response.body()!!.status.equals(
                        "Active"
                    )
                ) {
                    checkPlan = true
                    // planflag is set only when a post was blocked for lack of a plan. It is
                    // cleared before posting so a later resume does not post again; the Post
                    // button's checks then send a job ad or an ad with its images.
                    if (planflag) {
                        planflag = false
                        findViewById<View>(R.id.upload_product_detail_button).performClick()
                    }

                }
            }

            override fun onFailure(call: Call<CurrentUserMembershipPlan>, t: Throwable) {
                dismissProgressDialog()
            }

        })
    }


}
