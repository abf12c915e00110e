/*
 * Shows a searchable, paged list of companies loaded from a web service, with a dialog for
 * choosing a sort order or a city filter. Typing restarts a one-second Timer; when it fires, its
 * task clears the list, goes back to page 1 and calls fetchProductList, and pull-to-refresh,
 * onResume, the sort choices and the city filter reset and fetch the same way. fetchProductList
 * builds each request from keywords, category_id and the sort, view and city values kept in
 * SessionState, and stores the Call in productCall. The activity is its own Callback, and
 * onResponse and onFailure ignore any call that is not the latest one. Answers are appended to
 * productDataList, which the adapter shares, and scrolling near the end asks for the next page
 * while no load is running.
 */
package com.belreria.ae.dashboard

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.LazyProductLoading
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.initScrollListener
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductData
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductListData
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.productlist.ProductInputData
import com.belreria.ae.webservices.productlist.ProductsData
import com.belreria.ae.webservices.settings.CityListModel

import java.util.Timer
import java.util.TimerTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uz.jamshid.library.IGRefreshLayout

class CompaniesListActivity : BylancerBuilderActivity(), OnCompanyProductItemClickListener, View.OnClickListener, Callback<CompanyProductData> {
    /**
     * Passed to CompanycitylistAdapter as its starting position; nothing in this class changes it
     * from 0.
     */
    var currentPosition=0
    private val SPAN_COUNT = 2
    /**
     * Page sent with the next request: set back to 1 before every fresh search and increased by
     * the scroll listener for each further page.
     */
    var productPageNumber = 1
    /**
     * Page saved when a pull-to-refresh forces page 1, so that onFailure can put it back and
     * paging carries on from where it was.
     */
    var lastProductPageNumber=1
    /**
     * Request code that onActivityResult compares against before it reloads.
     */
    private var ADDITIONAL_SEARCH_INFO_REQUEST = 6
    /**
     * Trimmed search text, updated on every edit and sent as the keyword of each request.
     */
    var keywords=""
    /**
     * Backing list handed to the adapter by reference; rows are cleared before page 1 and appended
     * for later pages, and the adapter sees changes only through notifyDataSetChanged.
     */
    val productDataList = ArrayList<CompanyProductData.Data>()
    /**
     * Category sent with every request, read from the "CategoryId" extra as a string; stays "0"
     * when the extra is absent.
     */
    var category_id: String? = "0"
    /**
     * Task most recently scheduled on timer; replaced each time a search delay starts.
     */
    lateinit var mytimerTask: MytimerTask
    /**
     * True from the start of a fetch until its answer is handled, so the scroll listener asks for
     * only one page at a time.
     */
    var isProductDataLoading = false
    /**
     * The latest request; the callbacks compare calls by identity against it to drop stale
     * answers.
     */
    var productCall: Call<CompanyProductData>? = null
    /**
     * Search-delay timer: cancelled and replaced on each edit, and cancelled and set to null by
     * the task once it has run.
     */
    var timer: Timer? = null
    /**
     * Sort row picked in the dialog: 1, 2 or 3 for the first three rows. Any other value,
     * including the starting 0, highlights the fourth row.
     */
    var sortBySelectedType:Int=0
     /**
      * City choices for the filter dialog: an "All cities" entry with an empty id, then the
      * server's list; each entry's selection flag is read when the filter is applied.
      */
     val cityList =  java.util.ArrayList<CityListModel>()

    override fun setLayoutView(): Int {
        // Colours the status bar before the base class inflates the returned layout.
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_company_list
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // Setup order matters: the list is emptied, texts and refresh views are prepared and the
        // recycler is set up before the search listeners can start any fetch.
        productDataList.clear()
        findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view).hint = LanguagePack.getString("Search for a company name")
        findViewById<AppCompatTextView>(R.id.no_product_by_category_added).text = LanguagePack.getString(getString(R.string.no_search_match))
        SessionState.getInstance().uploadedProductAdditionalInfo = ""
        findViewById<AppCompatTextView>(R.id.no_my_products_added).text = LanguagePack.getString("You have not posted any company")
        setUpPullToRefresh()
        initializeProductRecyclerView()
        // Registers this instance on Utility so other code can reach the running list screen.
        Utility.companiesListActivity=this
        try {
            // getIntExtra gives 0 when the extra is missing, so category_id becomes "0"; an
            // exception is swallowed and the earlier value is kept.
            category_id= intent.getIntExtra("CategoryId", 0).toString()}
        catch ( ex:java.lang.Exception)
        {

        }

        // keywords is still empty here, and the TextWatcher is only added below, so setting the
        // text does not start a search.
        findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view).setText(""+keywords)
        // Clears any earlier city choice so the first load is unfiltered.
        SessionState.getInstance().selectedCityId=""
        fetchCityList("")
        // The clear icon empties the field and the keywords and then restarts the one-second
        // delay; setText("") also fires the TextWatcher, which cancels this timer and starts its
        // own, so only one search runs.
        findViewById<AppCompatImageView>(R.id.icn_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view).setText("")
                keywords=""
                if (timer != null) {
                    timer!!.cancel()
                }
                timer = Timer()
                mytimerTask = MytimerTask()
                timer!!.schedule(mytimerTask, 1000L)

            }
        })

        findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view)
                .addTextChangedListener(object : TextWatcher {
                    // The clear icon is shown only while there is text, and INVISIBLE keeps its
                    // space in the layout.
                    override fun afterTextChanged(s: Editable?) {
                        keywords=s.toString().trim().toString()
                        if(keywords.length>0)
                        {
                            findViewById<AppCompatImageView>(R.id.icn_search).visibility=View.VISIBLE

                        }
                        else
                        {
                            findViewById<AppCompatImageView>(R.id.icn_search).visibility=View.INVISIBLE

                        }
                        // Restart the search delay on every change
                        if (timer != null) {
                            timer!!.cancel()

                        }
                        // Example: typing "abc" quickly cancels the timer after "a" and after "b",
                        // so only one search, for "abc", runs one second after the last key.
                        timer = Timer()
                        mytimerTask = MytimerTask()
                        timer!!.schedule(mytimerTask, 1000L)                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                })
    }

    /**
     * Runs on the Timer's background thread, so the work is posted to the UI thread, where the
     * views and the shared list are touched.
     */
    inner class MytimerTask : TimerTask() {
        override fun run() {
            runOnUiThread(Runnable {
                productDataList.clear()
                productPageNumber = 1
                fetchProductList(true)
                // Once the fetch has started, the timer is cancelled and set to null so the next
                // edit starts from a clean state.
                if (timer != null) {
                    timer!!.cancel()
                    timer = null
                }
            })
        }
    }


    /**
     * Pull-to-refresh resets the list and page and fetches without the central progress indicator,
     * showing the pull overlay instead.
     */
    private fun setUpPullToRefresh() {
        findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh).refreshListener = {
            productDataList.clear()
            productPageNumber = 1
            findViewById<RelativeLayout>(R.id.product_pulltoRefreshLayout).visibility = View.VISIBLE
            fetchProductList(false)
        }

        // The overlay's spinner turns a full circle about its own centre every 600 ms without end;
        // the overlay stays hidden until a refresh starts.
        val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 600
        rotateAnimation.repeatCount = Animation.INFINITE
        findViewById<MyView>(R.id.product_progressBar).startAnimation(rotateAnimation)
        findViewById<RelativeLayout>(R.id.product_pulltoRefreshLayout).visibility = View.GONE
    }

    private fun initializeProductRecyclerView() {
        // A vertical list whose rows may change size; nested scrolling is off so the list scrolls
        // by itself.
        findViewById<RecyclerView>(R.id.product_by_category_recycler_view).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.product_by_category_recycler_view).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.product_by_category_recycler_view).setItemAnimator(DefaultItemAnimator())
        findViewById<RecyclerView>(R.id.product_by_category_recycler_view).setNestedScrollingEnabled(false)
        // Adds the listener that loads further pages while scrolling.
        initializingRecyclerViewScrollListener()
    }

    override fun onClick(view: View?) {
        // Clicks are told apart by view id: back closes the screen, the filter view opens the
        // dialog on tab 2 and the sorting layout opens it on tab 1.
        if (view?.id == R.id.product_by_category_back_image_view) {

            onBackPressed()
        } else if (view?.id == R.id.product_by_category_filter) {
            //Filter On Product BY Category
            showSortingAlertDialog(2)

        } else if (view?.id == R.id.product_by_category_sorting_layout) {
            showSortingAlertDialog(1)
        }
    }

    /**
     * Starts one page request; the answer arrives later in onResponse or onFailure. The central
     * indicator is shown only when the caller asks for it, as a pull-to-refresh has its own
     * overlay.
     */
    fun fetchProductList(isProgressViewRequired: Boolean) {
        if (isProgressViewRequired) {
            showView(findViewById(R.id.ad_category_progress_indicator))
        }
        isProductDataLoading = true
        val productInputData = ProductInputData()
        // Each page asks for 16 companies.
        productInputData.limit = "16"
        // During a pull-to-refresh the current page is saved in lastProductPageNumber and page 1
        // is requested; onFailure restores the saved page.
        if (findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh) != null && findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh).getMRefreshing()) {
            lastProductPageNumber =productPageNumber
            productPageNumber = 1
        }

        // Sort order and view key come from SessionState, set by the sort dialog and cleared to ""
        // in onResume; both must be non-null, because they are asserted below.
        var selectedSorting=SessionState.getInstance().getSelectedOrder()
        var mostview=SessionState.getInstance().getSelectedMostView()
        var keyword=  keywords
        var id=SessionState.getInstance().getSelectedCityId()
        // A null or empty city id is normalised to "", which sends no city filter.
        if(id!= null && id.length!= 0) {

            id=SessionState.getInstance().getSelectedCityId()
        }
        else
            id  =""
        // The city id is a single id or a comma-joined list built by the filter dialog, such as
        // "4,9" when two cities are ticked.
        if(id!="") {
            // The request is enqueued with this activity as the callback, and the returned Call
            // becomes the latest request, which decides whether its answer is used.
            productCall = RetrofitController.fetchCompanyProduct(mostview!!,selectedSorting!!, id,keyword, productPageNumber,category_id!!, this)
        }
        else
        {
            productCall = RetrofitController.fetchCompanyProduct(mostview!!,selectedSorting!!,"",keyword, productPageNumber,category_id!!, this)

        }
    }

    /**
     * Hides both progress views and re-enables the search field. On a successful answer with a
     * body it appends the page to productDataList and shows either the list or the empty frame.
     * isProductDataLoading is cleared in every case that reaches the end, so scrolling can ask for
     * more.
     */
    override fun onResponse(call: Call<CompanyProductData>, response: Response<CompanyProductData>?) {
        // An answer to a request that a later one has replaced is dropped.
        if (call !== productCall) return
        if (!isFinishing()) {
            closeView(findViewById(R.id.ad_category_progress_indicator))
            findViewById<RelativeLayout>(R.id.product_pulltoRefreshLayout).visibility = View.GONE
            findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view).isEnabled = true
            // An unsuccessful HTTP status or an empty body leaves the rows and frames as they
            // were.
            if (response != null &&
                    response.isSuccessful &&
                    response.body() != null) {
                // An answer hides the frame that an earlier failure showed.
                findViewById<LinearLayout>(R.id.no_product_by_category_frame).visibility = View.GONE
                if (findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh) != null && findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh).getMRefreshing()) {

                    // A refresh replaces the rows instead of adding to them, even if rows were
                    // added since the listener cleared the list.
                    productDataList.clear()
                    findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh).setRefreshing(false)
                }
                // The body's data must be non-null; the page is appended after any earlier pages.
                productDataList.addAll(response.body()!!.data!!)
                // Example: a first page with no companies leaves the list empty, so the
                // no-companies frame is shown and the recycler hidden.
                if ((!productDataList.isEmpty()) && (productDataList.size > 0)) {
                    findViewById<LinearLayout>(R.id.no_my_products_frame).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.product_by_category_recycler_view).visibility = View.VISIBLE
                    // The adapter is created once, on the first non-empty answer; later pages only
                    // notify it, since it holds the same list object.
                    if (findViewById<RecyclerView>(R.id.product_by_category_recycler_view).getAdapter() == null) {
                        findViewById<RecyclerView>(R.id.product_by_category_recycler_view).setAdapter(CompanyListItemAdapter(productDataList, this))
                    } else {
                        findViewById<RecyclerView>(R.id.product_by_category_recycler_view).getAdapter()?.notifyDataSetChanged()
                    }
                } else {
                    findViewById<LinearLayout>(R.id.no_my_products_frame).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.product_by_category_recycler_view).visibility = View.GONE

                }
                // Stops the refresh spinner after every successful answer.
                findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh).setRefreshing(false)

            }
        }
        isProductDataLoading = false

    }

    /**
     * Stale calls are ignored. Otherwise the error frame replaces the list, a snackbar reports the
     * connection problem, and a failed refresh restores the saved page number.
     */
    override fun onFailure(call: Call<CompanyProductData>, t: Throwable) {
        if (call !== productCall) return
        findViewById<RelativeLayout>(R.id.product_pulltoRefreshLayout).visibility = View.GONE
        if (!isFinishing()) {
            findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view).isEnabled = true
            closeView(findViewById(R.id.ad_category_progress_indicator))
            findViewById<LinearLayout>(R.id.no_product_by_category_frame).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.product_by_category_recycler_view).visibility = View.GONE
            if (findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh) != null && findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh).getMRefreshing()) {
                findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh).setRefreshing(false)
                productPageNumber= lastProductPageNumber
            }
            // isProductDataLoading is cleared only while the activity is not finishing.
            isProductDataLoading = false
            Utility.showSnackBar(findViewById(R.id.product_by_category_parent_layout), LanguagePack.getString(getString(R.string.internet_issue)), this)
            findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh).setRefreshing(false)
        }
    }

    override fun onCompanyProductItemClicked(productId: CompanyProductListData.Data) {

    }

    /**
     * Opens CompanyDetailActivity with the company's id and image under the keys "product_id" and
     * "product_image".
     */
    override fun onProductItemClicked(data: CompanyProductData.Data) {
        val extras = Bundle()
        extras.putString("product_id", data.id)
        extras.putString("product_image", data.image)
        startActivity(CompanyDetailActivity::class.java, false, extras)
    }

    override fun onCheckChange(view: View, dataModel: ProductsData, isChecked: Boolean?, pos: Int) {

    }


    /**
     * Asks for the next page once the visible item comes within 8 rows of the list's end and no
     * load is running. Example: with 32 rows, reaching row 24 raises the page from 2 to 3 and
     * fetches without the central indicator.
     */
    private fun initializingRecyclerViewScrollListener() {
        initScrollListener(findViewById<RecyclerView>(R.id.product_by_category_recycler_view), object : LazyProductLoading {
            override fun onProductLoadRequired(currentVisibleItem: Int) {


                if (!isProductDataLoading && (currentVisibleItem >= (productDataList.size - 8))) {
                    productPageNumber++
                    fetchProductList(false)
                }

            }
        })
    }

    /**
     * For the additional-search request, the list reloads from page 1 only when SessionState holds
     * non-empty uploaded info, which initialize clears to "".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADDITIONAL_SEARCH_INFO_REQUEST) {
            if (!isFinishing && SessionState.getInstance().uploadedProductAdditionalInfo != null && SessionState.getInstance().uploadedProductAdditionalInfo.length != 0) {
                productDataList.clear()
                productPageNumber = 1
                fetchProductList(true)
            }
        }
    }

    /**
     * Every return to the screen clears the sort and view keys and reloads page 1 with the
     * progress indicator, so the list starts in the server's default order.
     */
    override fun onResume() {
        super.onResume()
        SessionState.getInstance().setSelectedOrder("")
        SessionState.getInstance().setSelectedMostView("")
        productDataList.clear()
        productPageNumber=1
        fetchProductList(true)
    }

    /**
     * Loads the cities for the filter dialog. On success an "All cities" entry is placed first,
     * the selected city is reset and the server's cities follow it; a failure leaves cityList as
     * it was.
     */
    private fun fetchCityList(stateId: String){
        RetrofitController.fetchCityDetails(stateId,object : Callback<List<CityListModel>> {
            override fun onResponse(call: Call<List<CityListModel>>, response: Response<List<CityListModel>>?) {
                if (!isFinishing && response != null && response.isSuccessful && response.body() != null) {

                    val cityListModel: CityListModel = CityListModel()
                    cityListModel.name =LanguagePack.getString("All cities")
                    // The empty id means that choosing only "All cities" gives a city id of "",
                    // which fetchProductList sends as no city filter.
                    cityListModel.id = ""
                    SessionState.getInstance().selectedCityId=""
                    cityList.add(cityListModel)
                    cityList.addAll(response.body()!!)

                }
            }
            override fun onFailure(call: Call<List<CityListModel>>, t: Throwable) {
                if (!isFinishing) {

                }
            }
        })
    }

    /**
     * tab chooses the tab the dialog opens on: 1 for sorting, 2 for filter. Any other value leaves
     * the layout's own visibility.
     */
    private fun showSortingAlertDialog(tab: Int) {
        // A new dialog is built on each call. Its views are looked up only after setContentView,
        // and the layout's sort and filter panels are shown or hidden for the chosen tab.
        var custom_alert_dialog = Dialog(this)
        custom_alert_dialog.setContentView(R.layout.company_sorting_options_dialog)
        val window: Window? = custom_alert_dialog.getWindow()
        if (window != null) {
            // A full-width dialog as tall as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val dialogWindow: Window? = custom_alert_dialog.getWindow()
        if (dialogWindow != null) {
            // A transparent window lets the layout's own background shape show.
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Touching outside does not close it; the close area, Apply and the sort rows dismiss it.
        custom_alert_dialog.setCanceledOnTouchOutside(false)
        custom_alert_dialog.show()
        var dialog_close_layout = custom_alert_dialog.findViewById<RelativeLayout>(R.id.close_sorting_dialog_layout)
        var sort_by_title_text_view = custom_alert_dialog.findViewById<AppCompatTextView>(R.id.sorting_title_text_view)
        var titleLayout = custom_alert_dialog.findViewById<LinearLayout>(R.id.titleLayout)
        var SortDetailLayout = custom_alert_dialog.findViewById<LinearLayout>(R.id.SortDetailLayout)
        var layFIlterByCIty = custom_alert_dialog.findViewById<ConstraintLayout>(R.id.layFIlterByCIty)
        var FilterDetailLayout = custom_alert_dialog.findViewById<LinearLayout>(R.id.FilterDetailLayout)
        var filter_keyword_text_view = custom_alert_dialog.findViewById<AppCompatTextView>(R.id.filterbyCity)
        var filter_additional_info_text_view = custom_alert_dialog.findViewById<AppCompatTextView>(R.id.filter_additional_info_text_view)
        var filter_additional_info_layout = custom_alert_dialog.findViewById<ConstraintLayout>(R.id.filter_additional_info_layout)
        var filter_keyword_layout = custom_alert_dialog.findViewById<ConstraintLayout>(R.id.filter_keyword_layout)
        var rvcityList = custom_alert_dialog.findViewById<RecyclerView>(R.id.cityListview)
        // The cities are listed vertically.
        rvcityList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        filter_keyword_text_view.setText(LanguagePack.getString("Apply"))

        // Mirrors the title, sort and filter rows when the session's language direction is "rtl",
        // and sets them left-to-right otherwise.
        if (("rtl" == SessionState.getInstance().getSelectedLanguageDirection())) {
            titleLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            SortDetailLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            filter_keyword_layout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            filter_additional_info_layout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            SortDetailLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            filter_keyword_layout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            titleLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            filter_additional_info_layout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        var sortLayout = custom_alert_dialog.findViewById<LinearLayout>(R.id.SortLayout)
        var FilterLayout = custom_alert_dialog.findViewById<LinearLayout>(R.id.FilterLayout)
        var ExtraLayout = custom_alert_dialog.findViewById<LinearLayout>(R.id.ExtraLayout)
        var sorting_new_to_old_image_views = custom_alert_dialog.findViewById<AppCompatImageView>(R.id.IvNewtoOld)
        var sorting_old_to_new_image_views = custom_alert_dialog.findViewById<AppCompatImageView>(R.id.IvOldtoNew)
        var highLow = custom_alert_dialog.findViewById<AppCompatImageView>(R.id.IvHightoLow)
        var lowHigh = custom_alert_dialog.findViewById<AppCompatImageView>(R.id.IvLowToHigh)
        // Any touch event on the close area, such as the first press, dismisses the dialog;
        // returning true consumes the event.
        dialog_close_layout.setOnTouchListener { _, _ ->
            custom_alert_dialog.dismiss()
            true
        }
        var sortingView = custom_alert_dialog.findViewById<View>(R.id.sortView)
        var filterView = custom_alert_dialog.findViewById<View>(R.id.FilterView)
        var FilterCityLayout = custom_alert_dialog.findViewById<LinearLayout>(R.id.FilterCityLayout)
        var CityFilterLayout = custom_alert_dialog.findViewById<LinearLayout>(R.id.CityFilterLayout)


        var txtCityFilter = custom_alert_dialog.findViewById<AppCompatTextView>(R.id.txtCityFilter)
        var txtFilter = custom_alert_dialog.findViewById<AppCompatTextView>(R.id.txtFilter)

        var sort_by_text_view = custom_alert_dialog.findViewById<AppCompatTextView>(R.id.sorting_title_text_view)
        var new_to_old_text_view = custom_alert_dialog.findViewById<AppCompatTextView>(R.id.sorting_new_to_old_text_view)
        var old_to_new_text_view = custom_alert_dialog.findViewById<AppCompatTextView>(R.id.sorting_old_to_to_text_view)
        var price_high_to_low_text_view = custom_alert_dialog.findViewById<AppCompatTextView>(R.id.sorting_price_high_to_low_text_view)
        var price_low_to_high_text_view = custom_alert_dialog.findViewById<AppCompatTextView>(R.id.sorting_price_low_to_high_text_view)
        var new_to_old_layout = custom_alert_dialog.findViewById<ConstraintLayout>(R.id.sorting_new_to_old_layout)
        var old_to_new_layout = custom_alert_dialog.findViewById<ConstraintLayout>(R.id.sorting_old_to_new_layout)
        var price_high_to_low_layout = custom_alert_dialog.findViewById<ConstraintLayout>(R.id.sorting_price_high_to_low_layout)
        var price_low_to_high_layout = custom_alert_dialog.findViewById<ConstraintLayout>(R.id.sorting_price_low_to_high_layout)
        sort_by_title_text_view.setText(LanguagePack.getString(getString(R.string.sort_by)))

        new_to_old_text_view.setText(LanguagePack.getString("Most Viewed"))
        old_to_new_text_view.setText(LanguagePack.getString("Highest Rating"))
        price_high_to_low_text_view.setText(LanguagePack.getString("Lowest Rating"))
        sort_by_text_view.setText(LanguagePack.getString("Sort by"))
        txtFilter.setText(LanguagePack.getString("Filter by"))

          // Apply joins the ids of the ticked cities, saves them as the selected city in
          // SessionState, reloads from page 1 with the indicator and closes the dialog.
          layFIlterByCIty.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                     // Join the ids of all selected cities with commas
                     var ids: String? = ""
                     for (p in 0 until cityList.size) {
                         var custom = cityList[p]
                         if (custom.selection) {
                             // ids is still empty until a non-empty id is added. Example: ticked
                             // ids "4" and "9" give "4,9", while "All cities" ("") followed by "4"
                             // gives just "4".
                             if (ids.equals("", ignoreCase = false)) {

                                 ids = custom.id
                             } else {
                                 ids = ids + "," + custom.id
                             }
                         }
                     }
                     SessionState.getInstance().setSelectedCityId(ids!!)
                     productDataList.clear()
                     productPageNumber = 1
                     fetchProductList(true)
                     custom_alert_dialog.dismiss()

                 }

          })
        // The adapter shares cityList, so the selection flags it keeps are the ones Apply reads;
        // its item click callback does nothing here.
        rvcityList.adapter =CompanycitylistAdapter(cityList, currentPosition, this, object : OnItemClickListener {
            override fun item_Click(position: Int, id: String) {

            }

        })
        // Tab 1 opens on the sort panel and tab 2 on the filter panel; both keep the city-specific
        // layouts hidden.
        if ((tab == 1)) {
            sortLayout.visibility = View.VISIBLE
            FilterLayout.visibility = View.GONE
            FilterDetailLayout.visibility = View.GONE
            SortDetailLayout.visibility = View.VISIBLE
            sortingView.visibility = View.VISIBLE
            filterView.visibility = View.GONE
            FilterCityLayout.visibility = View.GONE
            CityFilterLayout.visibility = View.GONE
        } else if ((tab == 2)) {
            sortLayout.visibility = View.GONE
            FilterLayout.visibility = View.VISIBLE
            FilterDetailLayout.visibility = View.VISIBLE
            SortDetailLayout.visibility = View.GONE
            sortingView.visibility = View.GONE
            filterView.visibility = View.VISIBLE
            FilterCityLayout.visibility = View.GONE
            CityFilterLayout.visibility = View.GONE
        }
        // The two tab headers switch between the panels inside the open dialog and swap the title
        // colours to mark the active one.
        sortLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                FilterDetailLayout.visibility = View.GONE
                SortDetailLayout.visibility = View.VISIBLE
                sortingView.visibility = View.VISIBLE
                filterView.visibility = View.GONE
                sort_by_title_text_view.setTextColor(resources.getColor(R.color.black))
                txtFilter.setTextColor(resources.getColor(R.color.descriptionTextColor))
            }

        })
        FilterLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                FilterDetailLayout.visibility = View.VISIBLE
                SortDetailLayout.visibility = View.GONE
                sortingView.visibility = View.GONE
                filterView.visibility = View.VISIBLE
                sort_by_title_text_view.setTextColor(resources.getColor(R.color.descriptionTextColor))
                txtFilter.setTextColor(resources.getColor(R.color.black))
            }

        })
        // Marks the current sort choice with the selection background, accent text colour and tick
        // icon; the other rows get the plain background.
        if ((sortBySelectedType == 1)) {
            new_to_old_layout.setBackgroundResource(R.drawable.sorting_selection_background)
            old_to_new_layout.setBackgroundResource(R.drawable.search_background)
            price_high_to_low_layout.setBackgroundResource(R.drawable.search_background)
            price_low_to_high_layout.setBackgroundResource(R.drawable.search_background)
            new_to_old_text_view.setTextColor(resources.getColor(R.color.loginwithEmailText))
            sorting_new_to_old_image_views.setBackgroundResource(R.drawable.right_icon)

        } else if ((sortBySelectedType == 2)) {
            new_to_old_layout.setBackgroundResource(R.drawable.search_background)
            old_to_new_layout.setBackgroundResource(R.drawable.sorting_selection_background)
            price_high_to_low_layout.setBackgroundResource(R.drawable.search_background)
            price_low_to_high_layout.setBackgroundResource(R.drawable.search_background)
            old_to_new_text_view.setTextColor(resources.getColor(R.color.loginwithEmailText))
            sorting_old_to_new_image_views.setBackgroundResource(R.drawable.right_icon)
        } else if ((sortBySelectedType == 3)) {
            new_to_old_layout.setBackgroundResource(R.drawable.search_background)
            old_to_new_layout.setBackgroundResource(R.drawable.search_background)
            price_high_to_low_layout.setBackgroundResource(R.drawable.sorting_selection_background)
            price_low_to_high_layout.setBackgroundResource(R.drawable.search_background)
            price_high_to_low_text_view.setTextColor(resources.getColor(R.color.loginwithEmailText))
            highLow.setBackgroundResource(R.drawable.right_icon)

        } else {

            new_to_old_layout.setBackgroundResource(R.drawable.search_background)
            old_to_new_layout.setBackgroundResource(R.drawable.search_background)
            price_high_to_low_layout.setBackgroundResource(R.drawable.search_background)
            price_low_to_high_layout.setBackgroundResource(R.drawable.sorting_selection_background)
            price_low_to_high_text_view.setTextColor(resources.getColor(R.color.loginwithEmailText))
            lowHigh.setBackgroundResource(R.drawable.right_icon)
        }
        // Choosing the first row sends view key "view" with order "desc"; choosing the row that is
        // already selected only closes the dialog.
        new_to_old_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                if ((sortBySelectedType != 1)) {
                    sortBySelectedType = 1
                    SessionState.getInstance().setSelectedMostView("view")
                    productDataList.clear()
                    SessionState.getInstance().setSelectedOrder("desc")
                    productPageNumber=1
                    fetchProductList(true)
                    sorting_new_to_old_image_views.setBackgroundResource(R.drawable.right_icon)
                }
                custom_alert_dialog.dismiss()
            }
        })
        // The second row sends view key "rating" with order "desc" and reloads from page 1.
        old_to_new_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                if ((sortBySelectedType != 2)) {
                    sortBySelectedType = 2
                    SessionState.getInstance().setSelectedMostView("rating")
                    productDataList.clear()
                    SessionState.getInstance().setSelectedOrder("desc")
                    productPageNumber=1
                    fetchProductList(true)
                    sorting_old_to_new_image_views.setBackgroundResource(R.drawable.right_icon)
                }
                custom_alert_dialog.dismiss()
            }
        })
        // The third row sends view key "rating" with order "asc" and reloads from page 1.
        price_high_to_low_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if ((sortBySelectedType != 3)) {
                    sortBySelectedType = 3
                    SessionState.getInstance().setSelectedMostView("rating")
                    SessionState.getInstance().setSelectedOrder("asc")
                    productPageNumber=1
                    productDataList.clear()
                    fetchProductList(true)

                    highLow.setBackgroundResource(R.drawable.right_icon)
                }
                custom_alert_dialog.dismiss()
            }
        })
    }


    /**
     * Redraws the rows through the existing adapter after the list has changed; it does nothing
     * before the first adapter is set.
     */
    private fun notifyAfterSorting() {
        if ((findViewById<RecyclerView>(R.id.product_by_category_recycler_view) != null)) {
            if ((findViewById<RecyclerView>(R.id.product_by_category_recycler_view).getAdapter() != null)) {
                (findViewById<RecyclerView>(R.id.product_by_category_recycler_view).getAdapter()!!).notifyDataSetChanged()
            }
        }
    }



}
