/*
 * Shows a paged, searchable list of job-category products from a web service, with dialogs for
 * sorting by date and filtering by city. initialize reads category ids and keywords from the
 * launch bundle, loads the city list and requests the first page. Each edit to the title field
 * restarts a one-second Timer whose MytimerTask clears the list and requests page 1 again.
 * fetchProductList builds a ProductInputData from this activity's fields and SessionState, and the
 * activity itself receives the answer in onResponse or onFailure, which append to productDataList
 * and refresh the adapter. isProductDataLoading stops the scroll listener from paging while a
 * request is running, and isSortingChanged tells onResponse to replace the list instead of
 * appending to it.
 */
package com.belreria.ae.dashboard

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.uploadproduct.postdetails.ProductAdditionalInfoWebview
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.LazyProductLoading
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.initScrollListener
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.productlist.ProductInputData
import com.belreria.ae.webservices.productlist.ProductsData
import com.belreria.ae.webservices.settings.CityListModel
import com.belreria.ae.widgets.CustomAlertDialog

import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_product_by_job_category.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is at once the Retrofit callback for product pages, the click listener for its
 * header views and the item listener handed to ProductJobCategoryItemAdapter, so every product
 * request and every list tap comes back to methods on this one object.
 */
class ProductByJobCategoryActivity : BylancerBuilderActivity(), OnProductItemClickListener,
        OnClickListener, Callback<Any> {

    /**
     * A GridLayoutManager with a span count of 1 lays items out as a single vertical column.
     */
    private val SPAN_COUNT = 1
    /**
     * The 1-based page number sent to the server. The scroll listener increments it, and a sort
     * change, a city pick, a debounced search or a pull-to-refresh sets it back to 1.
     */
    var productPageNumber = 1
    /**
     * Holds the page number from before a pull-to-refresh reset it to 1, so that onFailure can put
     * it back if the refresh fails.
     */
    var lastProductPageNumber = 1
    /**
     * These defaults are replaced by the launch bundle when one is present. A missing bundle key
     * gives "", while a value of "0" is turned into "" only later, in fetchProductList.
     */
    var productCategoryId: String = "1"
    var productSubCategoryId: String = "1"
    var productSubSubCategoryId: String = "1"
    /**
     * The request code passed to startActivityForResult for the additional-info screen.
     * onActivityResult acts only on this code.
     */
    private var ADDITIONAL_SEARCH_INFO_REQUEST = 6
    /**
     * Chooses which row the filter dialog highlights. It is true until the user picks the keyword
     * row.
     */
    var filterByAdditionInfoSelected = true
    /**
     * These codes are sent to the server as filter_post. The code in sortBySelectedType also picks
     * the highlighted row in the sort dialog.
     */
    private val SORT_BY_NEW_TO_OLD_DATE = 1
    private val SORT_BY_OLD_TO_NEW_DATE = 2
    private val SORT_BY_PRICE_HIGH_TO_LOW = 3
    private val SORT_BY_PRICE_LOW_TO_HIGH = 4
    var sortBySelectedType = SORT_BY_NEW_TO_OLD_DATE
    var keywords: String = ""
    /**
     * The list behind the recycler view. It is passed to the adapter when the adapter is created,
     * and every later change here is followed by notifyDataSetChanged instead of a new adapter.
     */
    val productDataList: ArrayList<ProductsData> = ArrayList()
    /**
     * Set before each product request and cleared when the answer arrives. The scroll listener
     * uses it to avoid asking for the next page twice.
     */
    var isProductDataLoading: Boolean = false
    /**
     * Set by a new sort choice and cleared only by the scroll listener. While it is true, every
     * response replaces productDataList instead of extending it.
     */
    var isSortingChanged: Boolean = false
    var jobCategoryFlag: String = "0"
    /**
     * The index of the selected row in cityList, passed to the city adapter. The default of 0
     * matches the "All cities" entry that fetchCityList puts first.
     */
    var currentPosition: Int = 0
    val cityList: ArrayList<CityListModel> = ArrayList()

    /**
     * One Timer per pending search. It is cancelled and replaced on each new input, and cancelling
     * a java.util.Timer drops the task scheduled on it, so only the last input leads to a fetch.
     */
    var timer: Timer? = null
    /**
     * A new task is created before every schedule because a TimerTask cannot be scheduled a second
     * time.
     */
    lateinit var mytimerTask: MytimerTask

    /**
     * The base class calls this for the layout id. The status bar gradient is applied as a side
     * effect before the id is returned.
     */
    override fun setLayoutView() : Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_product_by_job_category
    }

    /**
     * The order of steps matters: the views and the recycler view are prepared before the extras
     * are read, and the title text is set before the TextWatcher is attached.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        productDataList.clear()

        product_by_category_title_text_view.hint = LanguagePack.getString(getString(R.string.search_result))
        no_product_by_category_added.text = LanguagePack.getString(getString(R.string.no_search_match))
        // Clears the additional-info filter and the city left in the shared session, so the first
        // request of this screen does not carry them over.
        SessionState.getInstance().setUploadedProductAdditionalInfo("")
        SessionState.getInstance().selectedCityId = ""
        no_my_products_added.text = LanguagePack.getString("key_no_ad_available")

        setUpPullToRefresh()
        initializeProductRecyclerView()

        // Only a bundle stored under "bundle" is read. Without one, the default ids of "1" and the
        // empty keywords stay in place.
        if ((intent != null) && (intent.getBundleExtra("bundle") != null)) {
            val bundle = intent.getBundleExtra("bundle")
            productCategoryId = bundle!!.getString("selected_category_id", "")
            productSubCategoryId = bundle.getString("selected_sub_category_id", "")
            productSubSubCategoryId = bundle.getString("selected_sub_sub_category_id", "")
            jobCategoryFlag = bundle.getString("job_category", "0")
            keywords = bundle.getString("selected_keywords", "")

        }
        // This runs before addTextChangedListener below, so putting the incoming keywords into the
        // field does not start a second, debounced fetch.
        product_by_category_title_text_view.setText("" + keywords)
        // An empty state id is passed, so the request is not narrowed to any one state.
        fetchCityList("")
        fetchProductList(true)
        // Clearing the text also fires afterTextChanged, which schedules a task. The cancel below
        // drops that task and schedules a fresh one, so one empty-keyword fetch runs a second
        // later.
        icn_search.setOnClickListener( object : OnClickListener {
            override fun onClick(v: View?) {
                keywords = ""
                product_by_category_title_text_view.setText("")

                timer?.cancel()
                timer = Timer()
                mytimerTask = MytimerTask()
                timer!!.schedule(mytimerTask, 1000)
            }

        })

        product_by_category_title_text_view.addTextChangedListener(object: TextWatcher{
            // Trims the text into keywords and shows the search icon only when something is left.
            // INVISIBLE keeps the icon's space in the layout.
            override fun afterTextChanged(s: Editable?) {

                keywords = s.toString().trim()
                if (keywords.length > 0) {
                    icn_search.visibility = View.VISIBLE
                } else {
                    icn_search.visibility = View.INVISIBLE
                }

                // As an example, edits at 0, 300 and 600 ms each cancel the previous timer, so
                // only the task from 600 ms runs, at about 1600 ms.
                timer?.cancel()
                timer = Timer()
                mytimerTask = MytimerTask()
                timer!!.schedule(mytimerTask, 1000)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }
    /**
     * A pull shows the refresh overlay and fetches without the full-screen progress.
     * fetchProductList sees mRefreshing and restarts from page 1, and onResponse then replaces the
     * list.
     */
    private fun setUpPullToRefresh() {

        search_pull_to_refresh.setRefreshListener {
            product_pulltoRefreshLayout.visibility = View.VISIBLE
            fetchProductList(false)
        }
        // The rotation pivots on the view's own center, since both pivots are 0.5 of its size.
        val animation = RotateAnimation(0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f)
        animation.apply {
            duration = 600
            // A repeatCount of -1 is Animation.INFINITE, so the icon keeps spinning, and the
            // overlay around it is shown only while a refresh is running.
            repeatCount = -1
        }
        product_progressBar.startAnimation(animation)
        product_pulltoRefreshLayout.visibility = View.GONE
    }

    private fun initializeProductRecyclerView()
    {
        product_by_category_recycler_view.setLayoutManager(GridLayoutManager(this, SPAN_COUNT))
        product_by_category_recycler_view.setHasFixedSize(false)
        product_by_category_recycler_view.setItemAnimator(DefaultItemAnimator())
        // Nested scrolling is turned off on the recycler view.
        product_by_category_recycler_view.setNestedScrollingEnabled(false)
        initializingRecyclerViewScrollListener()
    }

    /**
     * The argument passed to showSortingAlertDialog picks the starting panel. Only 2 changes the
     * panel visibility in code, while 1 and 3 keep what the layout declares.
     */
    override fun onClick(view: View?) {
        when {
            view?.id == R.id.product_by_category_back_image_view -> {
                onBackPressed()
            }
            view?.id == R.id.product_by_category_filter -> {
                showSortingAlertDialog(2)
            }
            view?.id == R.id.product_by_category_sorting_layout -> {
                showSortingAlertDialog(1)
            }
            view?.id == R.id.product_by_category_filter_city -> {
                showSortingAlertDialog(3)
            }
        }
    }

    /**
     * Sends one page request with every current filter. The answer comes back to onResponse or
     * onFailure of this activity, and the progress indicator shown here is closed there.
     */
    fun fetchProductList(isProgressViewRequired : Boolean) {

        if(isProgressViewRequired)
        {
            val progressbar = findViewById<View>(R.id.ad_category_progress_indicator)
            showView(progressbar)
        }
        isProductDataLoading = true
        val inputData = ProductInputData()
        // Sixteen items per page. With the scroll trigger at size - 8, the next page is asked for
        // when the user is within eight items of the end.
        inputData.limit = "16"

        // During a pull-to-refresh, the current page is saved and the request restarts at page 1.
        if ((search_pull_to_refresh != null) && search_pull_to_refresh.mRefreshing) {
            lastProductPageNumber = productPageNumber
            productPageNumber = 1
        }

        inputData.pageNumber = productPageNumber.toString()

        inputData.status = "active"
        inputData.userId = SessionState.getInstance().userId
        inputData.additionalSearchInfo = SessionState.getInstance().uploadedProductAdditionalInfo

        inputData.categoryId = productCategoryId
        inputData.subCategoryId = productSubCategoryId
        inputData.threadcategory = productSubSubCategoryId
        inputData.keywords = keywords

        inputData.filter_post = sortBySelectedType

        // A category level of "0" is sent as an empty string, so that level is not used to filter.
        if ("0" == (inputData.subCategoryId)) {
            inputData.subCategoryId = ""
        }
        if ("0" == (inputData.categoryId)) {
            inputData.categoryId = ""
        }
        if ("0" == (inputData.threadcategory)){
            inputData.threadcategory = ""
        }
        // The country is fixed, and the state and city are added only when the session holds a
        // non-empty value for them.
        inputData.countryCode = "AE"
        if (!SessionState.getInstance().selectedStateCode.isNullOrEmpty())
            inputData.stateCode = SessionState.getInstance().selectedStateCode
        if (!SessionState.getInstance().selectedCityId.isNullOrEmpty())
            inputData.cityId = SessionState.getInstance().selectedCityId

        // The activity is declared as Callback<Any>. Generic types are erased at runtime, so this
        // cast is unchecked, and onResponse casts the body back to a collection itself.
        RetrofitController.fetchProductDetailsByCategory(inputData, this as Callback<List<ProductsData>>)
    }

    /**
     * Does nothing to the UI once the activity is finishing, but always clears
     * isProductDataLoading. An unsuccessful response only closes the progress and enables the
     * field again.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>?) {
        if(!isFinishing) {
            val progressbar = findViewById<View>(R.id.ad_category_progress_indicator)
            closeView(progressbar)
            product_pulltoRefreshLayout.visibility = View.GONE
            product_by_category_title_text_view.isEnabled = true
            if((response != null) && response.isSuccessful && (response.body() != null)) {
                // An answer hides the frame that an earlier failure showed.
                no_product_by_category_frame.visibility = View.GONE

                // A pull-to-refresh answer replaces the whole list instead of adding a page to it.
                if ((search_pull_to_refresh != null) && search_pull_to_refresh.mRefreshing) {
                    productDataList.clear()
                    search_pull_to_refresh.setRefreshing(false)
                }
                if(isSortingChanged) {
                    productDataList.clear()
                }
                // An unchecked cast. The body must be a collection of ProductsData, or addAll
                // fails.
                val productsData = response.body() as Collection<ProductsData>
                productDataList.addAll(productsData)

                // An empty list shows the "no products" frame. A later page with no items keeps
                // the list visible, because earlier items are still in productDataList.
                if (!productDataList.isEmpty() && productDataList.size > 0) {
                    no_my_products_frame.visibility = View.GONE
                    product_by_category_recycler_view.visibility = View.VISIBLE

                    // The first non-empty answer is sorted newest first without a notify, because
                    // no adapter exists yet, and is then wrapped in a new adapter. Later answers
                    // are appended in server order and only notified.
                    if (product_by_category_recycler_view.adapter == null) {
                        sortByDescendingDate(false)
                        product_by_category_recycler_view.adapter = ProductJobCategoryItemAdapter(productDataList, this, this)
                    } else {
                        product_by_category_recycler_view.adapter?.notifyDataSetChanged()
                    }

                } else {
                    no_my_products_frame.visibility = View.VISIBLE
                    product_by_category_recycler_view.visibility = View.GONE
                }

                // Stops the refresh indicator for every successful answer, including ones that did
                // not come from a pull.
                search_pull_to_refresh.setRefreshing(false)
            }
        }
        isProductDataLoading = false
    }

    /**
     * Hides the overlay even while finishing, then shows the error frame and a snackbar in place
     * of the list.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        product_pulltoRefreshLayout.visibility = View.GONE
        if (!isFinishing) {
            product_by_category_title_text_view.isEnabled = true
            val progressbar = findViewById<View>(R.id.ad_category_progress_indicator)
            closeView(progressbar)
            no_product_by_category_frame.visibility = View.VISIBLE
            product_by_category_recycler_view.visibility = View.GONE

            if ((search_pull_to_refresh != null) && search_pull_to_refresh.mRefreshing) {
                search_pull_to_refresh.setRefreshing(false)
                // Puts back the page saved in fetchProductList, so a failed refresh does not lose
                // the user's place for paging.
                productPageNumber = lastProductPageNumber
            }
            isProductDataLoading = false
            Utility.showSnackBar(product_by_category_parent_layout,
                    LanguagePack.getString(getString(R.string.internet_issue)), this)
            search_pull_to_refresh.setRefreshing(false)
        }
    }

    /**
     * Opens the detail screen with the product's id, name and owner. favoriteFlag must not be
     * null, because the !! throws a NullPointerException on null.
     */
    override fun onProductItemClicked(productId: String?, productName: String?, userName: String?,
                                      favoriteFlag: Boolean?, jobCategory: String) {

        val bundle = Bundle()
        bundle.putString("product_id", productId)
        bundle.putString("product_name", productName)
        bundle.putString("product_owner_name", userName)
        bundle.putBoolean("favorite_flag", favoriteFlag!!)
        startActivity(DashboardJobProductDetailActivity::class.java, false, bundle)
    }

    override fun onProductItemSoldClick(dashboardItemList: ArrayList<ProductsData>, position: Int) {
        TODO("Not yet implemented")
    }

    /**
     * The listener passes the position of the visible item. For example, with 16 items loaded the
     * trigger is 8, so reaching position 8 while no request is running asks for page 2.
     * isSortingChanged is cleared so that page is appended.
     */
    private fun initializingRecyclerViewScrollListener() {
        product_by_category_recycler_view.initScrollListener(object : LazyProductLoading {
            override fun onProductLoadRequired(currentVisibleItem: Int) {

                val loadingTriggersize = productDataList.size - 8
                if (!isProductDataLoading) {
                    if (currentVisibleItem >= loadingTriggersize) {
                        productPageNumber++
                        isSortingChanged = false;
                        fetchProductList(false);
                    }
                }
            }

        })
    }

    /**
     * Reads the filter from SessionState instead of from the result Intent or code. A non-empty
     * value clears the list and fetches again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if ((requestCode == ADDITIONAL_SEARCH_INFO_REQUEST) && !isFinishing) {

            val info = SessionState.getInstance().uploadedProductAdditionalInfo
            if ((info != null) && !info.isEmpty()) {
                productDataList.clear()
                notifyAfterSorting()
                fetchProductList(true);
            }
        }
    }

    /**
     * Shows a full-screen translucent dialog dimmed to 0.2 behind it. context must be an Activity,
     * or the cast in the guard throws a ClassCastException.
     */
    fun showSubCategoryInSearchBar1(context: Context) {


        val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        // The window of a newly constructed Dialog is expected to exist, and the !! throws if it
        // does not.
        val lp: WindowManager.LayoutParams = dialog.window!!.getAttributes()
        lp.dimAmount = 0.2f
        dialog.getWindow()!!.setAttributes(lp)
        dialog.getWindow()!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)


        dialog.setContentView(R.layout.search_dialog_fragment)
        dialog.getWindow()!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        if (!dialog.isShowing && !(context as Activity).isFinishing) {
            dialog.show()
        }
    }

    /**
     * On success, cityList gets an "All cities" entry with an empty id, followed by the server's
     * cities. A failure leaves cityList as it was.
     */
    private fun fetchCityList(stateId:String){

        RetrofitController.fetchCityDetails(stateId, object :Callback<Any>{
            override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                if (!isFinishing) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        val cityAllList = CityListModel()
                        cityAllList.name = LanguagePack.getString("All cities")
                        cityAllList.id = ""
                        // Resets the stored city so that the "All cities" entry at index 0 and
                        // currentPosition start out in agreement.
                        SessionState.getInstance().setSelectedCityId("")
                        cityList.add(cityAllList)
                        val cityListData= response.body() as Collection<CityListModel>
                        cityList.addAll(cityListData)

                    }
                }
            }

            override fun onFailure(call: Call<Any>?, t: Throwable?) {
                if (isFinishing) {
                }
            }

        } as Callback<List<CityListModel>>)
    }

    /**
     * Builds a new dialog on each call, with a sort tab and a by-city tab. Picking a city or a
     * different date order restarts the product list at page 1, and picking the current order only
     * closes the dialog.
     */
    private fun showSortingAlertDialog(isFromFilterView: Int) {
        val sortingDialog = Dialog(this)
        sortingDialog.setContentView(R.layout.sorting_options_job_category_dialog)
        sortingDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        sortingDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        sortingDialog.setCanceledOnTouchOutside(false)
        sortingDialog.show()
        val touchLayout=sortingDialog.findViewById<RelativeLayout>(R.id.RootLayout)
        val sortTitleTextView = sortingDialog.findViewById<AppCompatTextView>(R.id.sorting_title_text_view)
        val titleLayout = sortingDialog.findViewById<LinearLayout>(R.id.titleLayout)
        val sortDetailLayout = sortingDialog.findViewById<LinearLayout>(R.id.SortDetailLayout)
        // Only the exact value "rtl" gives right-to-left layout, and any other value gives
        // left-to-right.
        if(SessionState.getInstance().selectedLanguageDirection == "rtl"){
            titleLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            sortDetailLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        }
        else{
            sortDetailLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            titleLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        }
        val sortLayout=sortingDialog.findViewById<LinearLayout>(R.id.SortLayout)
        val extraLayout=sortingDialog.findViewById<LinearLayout>(R.id.ExtraLayout)
        val filterCityList = sortingDialog.findViewById<RecyclerView>(R.id.cityListview)!!
        filterCityList.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))


        val ivNewtoOld= sortingDialog.findViewById<AppCompatImageView>(R.id.IvNewtoOld)
        val ivOldtoNew= sortingDialog.findViewById<AppCompatImageView>(R.id.IvOldtoNew)
        // Touches that reach the root layout close the dialog, and returning true consumes them.
        // This takes the place of outside-touch cancelling, which is turned off above.
        touchLayout!!.setOnTouchListener { v, event ->
            sortingDialog.dismiss()
            true
        }

        val sortView : View = sortingDialog.findViewById(R.id.sortView)
        val filterCityLayout= sortingDialog.findViewById<LinearLayout>(R.id.FilterCityLayout)
        val cityFilterLayout= sortingDialog.findViewById<LinearLayout>(R.id.CityFilterLayout)
        val txtCityFilter= sortingDialog.findViewById<AppCompatTextView>(R.id.txtCityFilter)
        val cityFilterView: View = sortingDialog.findViewById(R.id.CityFilterView)

        txtCityFilter.setText(LanguagePack.getString("key_by_city"))
        val sortByTextView = sortingDialog.findViewById<AppCompatTextView>(R.id.sorting_title_text_view)
        val newToOldTextView = sortingDialog.findViewById<AppCompatTextView>(R.id.sorting_new_to_old_text_view)
        val oldToNewTextView = sortingDialog.findViewById<AppCompatTextView>(R.id.sorting_old_to_to_text_view)
        val newToOldConstraintLayout = sortingDialog.findViewById<ConstraintLayout>(R.id.sorting_new_to_old_layout)
        val oldToNewConstraintLayout = sortingDialog.findViewById<ConstraintLayout>(R.id.sorting_old_to_new_layout)

        sortTitleTextView.text = LanguagePack.getString(getString(R.string.sort_by))
        newToOldTextView.text = LanguagePack.getString(getString(R.string.date_new_to_old))
        oldToNewTextView.text = LanguagePack.getString(getString(R.string.date_old_to_new))

        // The city adapter gets the shared cityList and currentPosition, so the dialog shows the
        // last chosen city as selected.
        filterCityList.setAdapter(citylistAdapter(cityList, currentPosition, this,
                object : OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {

                        // Stores the chosen index and city id, empties the list, and requests page
                        // 1 with the new city before closing the dialog.
                        currentPosition = position
                        val  city = cityList[position]
                        // The !! throws if this city entry has no id. The "All cities" entry has
                        // "", so choosing it removes the city filter.
                        val city_id =city.id!!
                        SessionState.getInstance().setSelectedCityId(city_id)
                        productDataList.clear()
                        notifyAfterSorting()
                        productPageNumber = 1;
                        fetchProductList(true);
                        sortingDialog.dismiss()
                    }

                    override fun onItemLongClick(view: View?, position: Int) {

                    }

                }
        ))

        // Mode 2 opens on the sort panel with the city tab header visible, and marks the sort
        // title as the active tab.
        if (isFromFilterView == 2){
            sortLayout.setVisibility(View.VISIBLE);
            sortDetailLayout.setVisibility(View.VISIBLE);
            sortView.setVisibility(View.VISIBLE);
            cityFilterView.setVisibility(View.GONE);
            filterCityLayout.setVisibility(View.GONE);
            cityFilterLayout.setVisibility(View.VISIBLE);
            sortByTextView.setTextColor(getResources().getColor(R.color.black));
            txtCityFilter.setTextColor(getResources().getColor(R.color.descriptionTextColor));
        }
        // The two tab headers switch between the sort options and the city list and swap which
        // title is shown as active.
        sortLayout.setOnClickListener(View.OnClickListener {
            filterCityLayout.setVisibility(View.GONE);
            sortDetailLayout.setVisibility(View.VISIBLE)
            sortView.setVisibility(View.VISIBLE)
            cityFilterView.setVisibility(View.GONE)
            sortByTextView.setTextColor(getResources().getColor(R.color.black))
            txtCityFilter.setTextColor(getResources().getColor(R.color.descriptionTextColor))
        })
        cityFilterLayout.setOnClickListener(View.OnClickListener {
            filterCityLayout.setVisibility(View.VISIBLE);
            sortDetailLayout.setVisibility(View.GONE);
            sortView.setVisibility(View.GONE);
            cityFilterView.setVisibility(View.VISIBLE);
            txtCityFilter.setTextColor(getResources().getColor(R.color.black));
            sortByTextView.setTextColor(getResources().getColor(R.color.descriptionTextColor));
        })
        // Highlights the current date order. The price codes 3 and 4 highlight neither row,
        // because the dialog offers only the two date options.
        if (sortBySelectedType == SORT_BY_NEW_TO_OLD_DATE) {
            newToOldConstraintLayout.setBackgroundResource(R.drawable.search_background)
            oldToNewConstraintLayout.setBackgroundColor(resources.getColor(R.color.white_background))
            newToOldTextView.setTextColor(resources.getColor(R.color.loginwithEmailText));
            ivNewtoOld.setBackgroundResource(R.drawable.right_icon);

        } else if (sortBySelectedType == SORT_BY_OLD_TO_NEW_DATE) {
            newToOldConstraintLayout.setBackgroundColor(resources.getColor(R.color.white_background))
            oldToNewConstraintLayout.setBackgroundResource(R.drawable.search_background)
            oldToNewTextView.setTextColor(resources.getColor(R.color.loginwithEmailText));
            ivOldtoNew.setBackgroundResource(R.drawable.right_icon);
        } else if (sortBySelectedType == SORT_BY_PRICE_HIGH_TO_LOW) {
            newToOldConstraintLayout.setBackgroundColor(resources.getColor(R.color.white_background))
            oldToNewConstraintLayout.setBackgroundColor(resources.getColor(R.color.white_background))
        } else {
            newToOldConstraintLayout.setBackgroundColor(resources.getColor(R.color.white_background))
            oldToNewConstraintLayout.setBackgroundColor(resources.getColor(R.color.white_background))
        }

        // A different choice sets isSortingChanged, so the page-1 answer replaces the list in
        // onResponse.
        newToOldConstraintLayout.setOnClickListener(View.OnClickListener {
            if (sortBySelectedType != SORT_BY_NEW_TO_OLD_DATE) {
                sortBySelectedType = SORT_BY_NEW_TO_OLD_DATE
                isSortingChanged = true
                productPageNumber = 1;
                fetchProductList(true);
                ivNewtoOld.setBackgroundResource(R.drawable.right_icon);
            }
            sortingDialog.dismiss()

        })
        oldToNewConstraintLayout.setOnClickListener(View.OnClickListener {
            if (sortBySelectedType != SORT_BY_OLD_TO_NEW_DATE) {
                sortBySelectedType = SORT_BY_OLD_TO_NEW_DATE
                isSortingChanged = true
                productPageNumber = 1;
                fetchProductList(true);
                ivOldtoNew.setBackgroundResource(R.drawable.right_icon);
            }
            sortingDialog.dismiss()
        })

    }
    /**
     * Highlights the row chosen last time. The additional-info row opens the web view for a result
     * under ADDITIONAL_SEARCH_INFO_REQUEST, and the keyword row opens the keyword dialog.
     */
    private fun showFilterAlertDialog() {
        val filterDialog = CustomAlertDialog(this, R.style.custom_filter_dialog)
        filterDialog.setContentView(R.layout.filter_options_dialog)
        filterDialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        filterDialog.window?.setBackgroundDrawable(ColorDrawable(resources.getColor(android.R.color.transparent)))
        filterDialog.setCanceledOnTouchOutside(true)
        filterDialog.show()

        val filterTitleTextView = filterDialog.findViewById<AppCompatTextView>(R.id.filter_title_text_view)
        val byKewwordTextView = filterDialog.findViewById<AppCompatTextView>(R.id.filter_keyword_text_view)
        val byAdditionlInfoTextView = filterDialog.findViewById<AppCompatTextView>(R.id.filter_additional_info_text_view)
        val additionalInfoLayout = filterDialog.findViewById<ConstraintLayout>(R.id.filter_additional_info_layout)
        val keywordLayout = filterDialog.findViewById<ConstraintLayout>(R.id.filter_keyword_layout)

        filterTitleTextView!!.text = LanguagePack.getString(getString(R.string.filter_by))
        byKewwordTextView!!.text = LanguagePack.getString(getString(R.string.filter_by_keyword))
        byAdditionlInfoTextView!!.text = LanguagePack.getString(getString(R.string.additional_info))
        if (filterByAdditionInfoSelected) {
            byAdditionlInfoTextView.setTypeface(byAdditionlInfoTextView.typeface, Typeface.BOLD)
            byKewwordTextView.setTypeface(byAdditionlInfoTextView.typeface, Typeface.NORMAL)
            additionalInfoLayout.setBackgroundColor(resources.getColor(R.color.light_gray))
            keywordLayout.setBackgroundColor(resources.getColor(R.color.white_background))
        } else {
            byAdditionlInfoTextView.setTypeface(byAdditionlInfoTextView.typeface, Typeface.NORMAL)
            byKewwordTextView.setTypeface(byAdditionlInfoTextView.typeface, Typeface.BOLD)
            additionalInfoLayout.setBackgroundColor(resources.getColor(R.color.white_background))
            keywordLayout.setBackgroundColor(resources.getColor(R.color.light_gray))
        }
        additionalInfoLayout.setOnClickListener(View.OnClickListener {
            filterByAdditionInfoSelected = true
            filterDialog.dismiss()
            val bundle = Bundle()
            bundle.putString("selected_category_id", productCategoryId)
            bundle.putString("selected_sub_category_id", productSubCategoryId)
            bundle.putString("ADDITIONAL_INFO_ACTIVITY_TITLE",
                    LanguagePack.getString(getString(R.string.add_filter)))
            startActivityForResult(ProductAdditionalInfoWebview::class.java, false,
                    bundle, ADDITIONAL_SEARCH_INFO_REQUEST)
        })

        keywordLayout.setOnClickListener(View.OnClickListener {
            filterByAdditionInfoSelected = false
            filterDialog.dismiss()
            showAlertForFilterByKeyword()
        })
    }
    /**
     * Uses the offer layout as a keyword prompt. Confirming with non-empty text stores it in
     * keywords, empties the list and fetches again, while empty text keeps the dialog open.
     */
    private fun showAlertForFilterByKeyword() {
        val enterKeywordToSearchDialog = CustomAlertDialog(this,
                R.style.custom_filter_dialog)
        enterKeywordToSearchDialog.setContentView(R.layout.make_an_offer)
        enterKeywordToSearchDialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        enterKeywordToSearchDialog.window?.setBackgroundDrawable(ColorDrawable(resources.getColor(android.R.color.transparent)))
        enterKeywordToSearchDialog.setCanceledOnTouchOutside(true)
        enterKeywordToSearchDialog.show()

        val enterKeyWordTitleTextView = enterKeywordToSearchDialog.findViewById<AppCompatTextView>(R.id.make_an_offer_title_text_view)
        val enterKeywordSubTitleTextView = enterKeywordToSearchDialog.findViewById<AppCompatTextView>(R.id.make_an_offer_title_sub_text_view)
        val enterKeywordTextField = enterKeywordToSearchDialog.findViewById<AppCompatEditText>(R.id.user_bid_edit_text)
        enterKeywordTextField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        val confirmButton = enterKeywordToSearchDialog.findViewById<AppCompatButton>(R.id.bid_confirm_button)
        val cancelButton = enterKeywordToSearchDialog.findViewById<AppCompatButton>(R.id.bid_cancel_button)

        enterKeyWordTitleTextView.text = LanguagePack.getString("Enter Keyword")
        enterKeywordSubTitleTextView.text = LanguagePack.getString("Enter your keyword to search")
        confirmButton.text = LanguagePack.getString("Search")
        cancelButton.text = LanguagePack.getString("Cancel")

        confirmButton.setOnClickListener(View.OnClickListener {
            // A null Editable ends the click without doing anything.
            val enteredKeyworddata = enterKeywordTextField.text ?: return@OnClickListener
            if (enteredKeyworddata.isNotEmpty()) {
                keywords = enterKeywordTextField.text.toString()
                enterKeywordToSearchDialog.dismiss()
                productDataList.clear()
                notifyAfterSorting()
                fetchProductList(true)
                val progressbar = findViewById<View>(R.id.ad_category_progress_indicator)
                showView(progressbar)
            }
        })
        cancelButton.setOnClickListener(View.OnClickListener {
            enterKeywordToSearchDialog.dismiss()
        })
    }

    /**
     * Maps a sort code to its local sort. A code outside 1 to 4 does nothing.
     */
    private fun sortByType(sortType: Int) {
        if (sortType == SORT_BY_NEW_TO_OLD_DATE) {
            sortByDescendingDate(true)
        } else if (sortType == SORT_BY_OLD_TO_NEW_DATE) {
            sortByAscendingDate()
        } else if (sortType == SORT_BY_PRICE_HIGH_TO_LOW) {
            sortByDescendingPrice()
        } else if (sortType == SORT_BY_PRICE_LOW_TO_HIGH) {
            sortByAscendingPrice()
        }
    }

    /**
     * Sorts in place by created_at_date. An unparseable date throws inside the comparator, and the
     * exception ends the sort.
     */
    private fun sortByDescendingDate(isNotifyToAdapterRequired: Boolean) {
        try {
            if (productDataList.isNotEmpty()) {
                // In the pattern "dd-MMM-yyyy HH:mm", MMM is a month name parsed in the default
                // locale, and HH is the 24-hour clock field.
                val sdf = SimpleDateFormat("dd-MMM-yyyy HH:mm")
                productDataList.sortWith(java.util.Comparator { d1, d2 ->
                    val date1 = sdf.parse(d1.created_at_date)
                    val date2 = sdf.parse(d2.created_at_date)
                    // The operands are reversed, so later dates come first.
                    date2.compareTo(date1)
                })
            }
        } catch (e: Exception) {
        }
        // onResponse passes false because the adapter does not exist yet at that point.
        if (isNotifyToAdapterRequired) {
            notifyAfterSorting()
        }
    }

    private fun sortByAscendingDate() {
        try {
            if (productDataList.isNotEmpty()) {
                val sdf = SimpleDateFormat("dd-MMM-yyyy HH:mm")
                productDataList.sortWith(java.util.Comparator { d1, d2 ->
                    val date1 = sdf.parse(d1.created_at_date)
                    val date2 = sdf.parse(d2.created_at_date)
                    date1.compareTo(date2)
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        productDataList.reverse()
        notifyAfterSorting()
    }

    /**
     * Prices are parsed as Int. A null price throws a NullPointerException and a non-integer price
     * throws a NumberFormatException, and both end the sort in the catch.
     */
    private fun sortByAscendingPrice() {
        try {
            if (productDataList.isNotEmpty()) {
                productDataList.sortWith(java.util.Comparator { d1, d2 ->
                    val v1 = Integer.parseInt(d1.price!!)
                    val v2 = Integer.parseInt(d2.price!!)

                    v1.compareTo(v2)
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        productDataList.reverse()
        notifyAfterSorting()

    }

    private fun sortByDescendingPrice() {
        try {
            if (productDataList.isNotEmpty()) {
                productDataList.sortWith(java.util.Comparator { d1, d2 ->
                    val v1 = Integer.parseInt(d1.price!!)
                    val v2 = Integer.parseInt(d2.price!!)

                    v1.compareTo(v2)
                })
            }
        } catch (e: Exception) {
        }
        notifyAfterSorting()
    }

    /**
     * Does nothing until onResponse has created the adapter, so it can be called safely after
     * clearing the list on the first load.
     */
    private fun notifyAfterSorting() {
        if (product_by_category_recycler_view != null) {
            if (product_by_category_recycler_view.adapter != null) {
                product_by_category_recycler_view.adapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onCheckChange(view: View, dataModel: ProductsData, isChecked: Boolean?, pos: Int) {

    }

    // Runs one second after the last search input change and reloads the list from page 1.
    inner class MytimerTask : TimerTask() {
        /**
         * Timer runs tasks on its own background thread, so the work is posted to the UI thread,
         * where views may be changed.
         */
        override fun run() {
            this@ProductByJobCategoryActivity.runOnUiThread(Runnable {
                //fetch Api
                productDataList.clear()
                notifyAfterSorting()
                productPageNumber = 1
                // Keeps the field disabled until onResponse or onFailure enables it again, so no
                // new edit can schedule another task while this request runs.
                product_by_category_title_text_view.isEnabled = false
                fetchProductList(true)

            })
        }
    }

}
