package com.belreria.ae.dashboard

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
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
import androidx.recyclerview.widget.RecyclerView

import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.LazyProductLoading
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.initScrollListener
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.productlist.ProductInputData
import com.belreria.ae.webservices.productlist.ProductsData
import com.belreria.ae.widgets.CustomAlertDialog

import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uz.jamshid.library.IGRefreshLayout

/**
 * Lists the ads (not job ads) of a category, sub-category and sub-sub-category that match the
 * keywords, 16 a page; the ordinary twin of ProductByJobCategoryActivity. The "bundle" extra
 * carries selected_category_id, selected_sub_category_id, selected_sub_sub_category_id,
 * selected_keywords and job_category. The keywords sit in the title field, and editing them
 * reloads the list one second after the last change (MytimerTaskRunnable). The sort dialog orders
 * the list on the server through filter_post; the filter button asks for keywords in a dialog.
 */
class ProductByCategoryActivity : BylancerBuilderActivity(), OnProductItemClickListener,
        View.OnClickListener, Callback<List<ProductsData>> {

    private val SPAN_COUNT = 1
    private val PAGE_LIMIT = 16
    var productPageNumber = 1
    var lastProductPageNumber = 1
    var productCategoryId: String = ""
    var productSubCategoryId: String = ""
    var productSubSubCategoryId: String = ""
    private val SORT_BY_NEW_TO_OLD_DATE = 1
    private val SORT_BY_OLD_TO_NEW_DATE = 2
    private val SORT_BY_PRICE_HIGH_TO_LOW = 3
    private val SORT_BY_PRICE_LOW_TO_HIGH = 4
    var sortBySelectedType = SORT_BY_NEW_TO_OLD_DATE
    var sortingChanged: Boolean = false
    var keywords: String = ""
    val productDataList: ArrayList<ProductsData> = ArrayList()
    var isProductDataLoading: Boolean = false
    // Set when a page comes back shorter than PAGE_LIMIT: there is no further page to ask for.
    var isLastProductPage: Boolean = false
    var jobCategoryFlag: String = "0"

    var timer: Timer? = null

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_product_by_category
    }

    override fun initialize(savedInstanceState: Bundle?) {
        productDataList.clear()
        val titleEditText = findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view)
        titleEditText.hint = LanguagePack.getString(getString(R.string.search_result))
        findViewById<AppCompatTextView>(R.id.no_product_by_category_added).text =
            LanguagePack.getString(getString(R.string.no_search_match))
        // An additional-info filter left in SessionState by another screen is not this list's.
        SessionState.getInstance().setUploadedProductAdditionalInfo("")
        findViewById<AppCompatTextView>(R.id.no_my_products_added).text =
            LanguagePack.getString("key_no_ad_available")

        setUpPullToRefresh()
        initializeProductRecyclerView()

        intent.getBundleExtra("bundle")?.let { bundle ->
            productCategoryId = bundle.getString("selected_category_id", "")
            productSubCategoryId = bundle.getString("selected_sub_category_id", "")
            productSubSubCategoryId = bundle.getString("selected_sub_sub_category_id", "")
            jobCategoryFlag = bundle.getString("job_category", "0")
            keywords = bundle.getString("selected_keywords", "")
        }
        titleEditText.setText(keywords)
        findViewById<AppCompatImageView>(R.id.icn_search).visibility =
            if (keywords.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        fetchProductList(true)

        findViewById<AppCompatImageView>(R.id.icn_search).setOnClickListener {
            // setText("") schedules its own reload through the watcher; the one below replaces it.
            keywords = ""
            titleEditText.setText("")
            scheduleKeywordSearch()
        }

        // Added after the initial setText, so the preset keywords do not schedule a second load.
        titleEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                keywords = s.toString().trim()
                findViewById<AppCompatImageView>(R.id.icn_search).visibility =
                    if (keywords.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                scheduleKeywordSearch()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Each keyword change cancels the pending reload and waits 1000 ms again, so only the last
     * change within a second reloads the list (from page 1, on the UI thread).
     */
    private fun scheduleKeywordSearch() {
        timer?.cancel()
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread(MytimerTaskRunnable(this@ProductByCategoryActivity))
            }
        }, 1000)
    }

    private fun setUpPullToRefresh() {
        findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh).setRefreshListener {
            findViewById<RelativeLayout>(R.id.product_pulltoRefreshLayout).visibility = View.VISIBLE
            fetchProductList(false)
        }
        val animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 600
        animation.repeatCount = Animation.INFINITE
        findViewById<MyView>(R.id.product_progressBar).startAnimation(animation)
        findViewById<RelativeLayout>(R.id.product_pulltoRefreshLayout).visibility = View.GONE
    }

    private fun initializeProductRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.product_by_category_recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, SPAN_COUNT)
        recyclerView.setHasFixedSize(false)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.isNestedScrollingEnabled = false
        initializingRecyclerViewScrollListener()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.product_by_category_back_image_view -> onBackPressed()
            R.id.product_by_category_sorting_layout -> showSortingAlertDialog()
            R.id.product_by_category_filter -> showAlertForFilterByKeyword()
        }
    }

    /**
     * Asks for page productPageNumber of the current category, keywords and sort type. The answer
     * comes back to onResponse / onFailure.
     */
    fun fetchProductList(isProgressViewRequired: Boolean) {
        if (isProgressViewRequired) {
            showView(findViewById(R.id.ad_category_progress_indicator))
        }
        // A list emptied by the caller (a new keyword search) drops its old rows at once.
        if (productDataList.isEmpty()) {
            notifyAfterSorting()
        }
        isProductDataLoading = true
        val inputData = ProductInputData()
        inputData.limit = PAGE_LIMIT.toString()

        // A pull-to-refresh reloads page 1; onFailure puts the page reached back.
        val refreshLayout = findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh)
        if (refreshLayout.mRefreshing) {
            lastProductPageNumber = productPageNumber
            productPageNumber = 1
        }
        inputData.pageNumber = productPageNumber.toString()
        inputData.status = "active"
        inputData.userId = SessionState.getInstance().userId
        inputData.additionalSearchInfo = SessionState.getInstance().uploadedProductAdditionalInfo
        // A "0" id means any at that category level and is sent as an empty string.
        inputData.categoryId = if (productCategoryId == "0") "" else productCategoryId
        inputData.subCategoryId = if (productSubCategoryId == "0") "" else productSubCategoryId
        inputData.threadcategory = if (productSubSubCategoryId == "0") "" else productSubSubCategoryId
        inputData.keywords = keywords
        // The SORT_BY_* constant is the server's sort order.
        inputData.filter_post = sortBySelectedType
        // The country is fixed; the state only when one is selected in SessionState. This list
        // has no city control, so it sends no city.
        inputData.countryCode = "AE"
        if (!SessionState.getInstance().selectedStateCode.isNullOrEmpty())
            inputData.stateCode = SessionState.getInstance().selectedStateCode

        RetrofitController.fetchProductDetailsByCategory(inputData, this)
    }

    /**
     * A refresh or a sort change replaces the list; any other page is appended to it.
     */
    override fun onResponse(call: Call<List<ProductsData>>, response: Response<List<ProductsData>>) {
        isProductDataLoading = false
        if (isFinishing) {
            return
        }
        closeView(findViewById(R.id.ad_category_progress_indicator))
        findViewById<RelativeLayout>(R.id.product_pulltoRefreshLayout).visibility = View.GONE
        // MytimerTaskRunnable disables the keyword field while it reloads.
        findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view).isEnabled = true
        val refreshLayout = findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh)
        val recyclerView = findViewById<RecyclerView>(R.id.product_by_category_recycler_view)
        if (response.isSuccessful && response.body() != null) {
            if (refreshLayout.mRefreshing) {
                productDataList.clear()
            }
            if (sortingChanged) {
                productDataList.clear()
            }
            val productsData = response.body()!!
            isLastProductPage = productsData.size < PAGE_LIMIT
            productDataList.addAll(productsData)
            sortRows()

            findViewById<LinearLayout>(R.id.no_product_by_category_frame).visibility = View.GONE
            if (productDataList.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.no_my_products_frame).visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                if (recyclerView.adapter == null) {
                    recyclerView.adapter = ProductCategoryItemAdapter(productDataList, this)
                } else {
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            } else {
                findViewById<LinearLayout>(R.id.no_my_products_frame).visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        }
        refreshLayout.setRefreshing(false)
    }

    /**
     * Keeps the rows in the chosen order: the dates as the rows give them, the prices as whole numbers.
     */
    private fun sortRows() {
        try {
            when (sortBySelectedType) {
                SORT_BY_NEW_TO_OLD_DATE -> productDataList.sortWith(DescendingDateComparator(SimpleDateFormat("dd-MMM-yyyy HH:mm")))
                SORT_BY_OLD_TO_NEW_DATE -> productDataList.sortWith(AscendingDateComparator(SimpleDateFormat("dd-MMM-yyyy HH:mm")))
                SORT_BY_PRICE_HIGH_TO_LOW -> productDataList.sortWith(DescendingPriceComparator)
                SORT_BY_PRICE_LOW_TO_HIGH -> productDataList.sortWith(AscendingPriceComparator)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFailure(call: Call<List<ProductsData>>, t: Throwable) {
        isProductDataLoading = false
        if (isFinishing) {
            return
        }
        findViewById<RelativeLayout>(R.id.product_pulltoRefreshLayout).visibility = View.GONE
        findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view).isEnabled = true
        closeView(findViewById(R.id.ad_category_progress_indicator))
        findViewById<LinearLayout>(R.id.no_product_by_category_frame).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.product_by_category_recycler_view).visibility = View.GONE
        val refreshLayout = findViewById<IGRefreshLayout>(R.id.search_pull_to_refresh)
        if (refreshLayout.mRefreshing) {
            refreshLayout.setRefreshing(false)
            // Undoes the page reset of the refresh that failed.
            productPageNumber = lastProductPageNumber
        }
        Utility.showSnackBar(findViewById(R.id.product_by_category_parent_layout),
                LanguagePack.getString(getString(R.string.internet_issue)), this)
    }

    override fun onProductItemClicked(productId: String?, productName: String?, userName: String?,
                                      favoriteFlag: Boolean?, jobCategory: String) {
        val bundle = Bundle()
        bundle.putString("product_id", productId)
        bundle.putString("product_name", productName)
        bundle.putString("product_owner_name", userName)
        bundle.putBoolean("favorite_flag", favoriteFlag == true)
        startActivity(DashboardProductDetailActivity::class.java, false, bundle)
    }

    override fun onCheckChange(view: View, dataModel: ProductsData, isChecked: Boolean?, pos: Int) {
    }

    override fun onProductItemSoldClick(dashboardItemList: ArrayList<ProductsData>, position: Int) {
    }

    /**
     * Asks for the next page when the last visible row is within 8 of the end, unless a page is
     * loading or the last one has come.
     */
    private fun initializingRecyclerViewScrollListener() {
        findViewById<RecyclerView>(R.id.product_by_category_recycler_view).initScrollListener(object : LazyProductLoading {
            override fun onProductLoadRequired(currentVisibleItem: Int) {
                val loadingTriggerSize = productDataList.size - 8
                if (!isProductDataLoading && !isLastProductPage && currentVisibleItem >= loadingTriggerSize) {
                    productPageNumber++
                    sortingChanged = false
                    fetchProductList(false)
                }
            }
        })
    }

    /**
     * The sort dialog: four orders, each asked of the server from page 1 when it differs from the
     * current one. Any touch on its close strip closes it.
     */
    private fun showSortingAlertDialog() {
        val sortingDialog = Dialog(this)
        sortingDialog.setContentView(R.layout.company_sorting_options_dialog)
        sortingDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        sortingDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        sortingDialog.setCanceledOnTouchOutside(false)
        sortingDialog.show()

        val closeLayout = sortingDialog.findViewById<RelativeLayout>(R.id.close_sorting_dialog_layout)
        val titleLayout = sortingDialog.findViewById<LinearLayout>(R.id.titleLayout)
        val sortLayout = sortingDialog.findViewById<LinearLayout>(R.id.SortLayout)
        val filterLayout = sortingDialog.findViewById<LinearLayout>(R.id.FilterLayout)
        val sortDetailLayout = sortingDialog.findViewById<LinearLayout>(R.id.SortDetailLayout)
        val filterDetailLayout = sortingDialog.findViewById<LinearLayout>(R.id.FilterDetailLayout)
        val sortView = sortingDialog.findViewById<View>(R.id.sortView)
        val filterView = sortingDialog.findViewById<View>(R.id.FilterView)
        val sortByTextView = sortingDialog.findViewById<AppCompatTextView>(R.id.sorting_title_text_view)
        val txtFilter = sortingDialog.findViewById<AppCompatTextView>(R.id.txtFilter)
        if (SessionState.getInstance().selectedLanguageDirection == "rtl") {
            titleLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            sortDetailLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            titleLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            sortDetailLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        closeLayout.setOnTouchListener(SortingDialogTouchListener(sortingDialog))

        // This list filters by keyword through its own dialog, so the dialog opens on the sort tab
        // alone.
        filterLayout.visibility = View.GONE
        filterDetailLayout.visibility = View.GONE
        sortLayout.setOnClickListener(SortingFilterClickListener(this, filterDetailLayout,
                sortDetailLayout, sortView, filterView, sortByTextView, txtFilter))

        val newToOldTextView = sortingDialog.findViewById<AppCompatTextView>(R.id.sorting_new_to_old_text_view)
        val oldToNewTextView = sortingDialog.findViewById<AppCompatTextView>(R.id.sorting_old_to_to_text_view)
        val highToLowTextView = sortingDialog.findViewById<AppCompatTextView>(R.id.sorting_price_high_to_low_text_view)
        val lowToHighTextView = sortingDialog.findViewById<AppCompatTextView>(R.id.sorting_price_low_to_high_text_view)
        val newToOldLayout = sortingDialog.findViewById<ConstraintLayout>(R.id.sorting_new_to_old_layout)
        val oldToNewLayout = sortingDialog.findViewById<ConstraintLayout>(R.id.sorting_old_to_new_layout)
        val highToLowLayout = sortingDialog.findViewById<ConstraintLayout>(R.id.sorting_price_high_to_low_layout)
        val lowToHighLayout = sortingDialog.findViewById<ConstraintLayout>(R.id.sorting_price_low_to_high_layout)
        val ivNewtoOld = sortingDialog.findViewById<AppCompatImageView>(R.id.IvNewtoOld)
        val ivOldtoNew = sortingDialog.findViewById<AppCompatImageView>(R.id.IvOldtoNew)
        val ivHightoLow = sortingDialog.findViewById<AppCompatImageView>(R.id.IvHightoLow)
        val ivLowToHigh = sortingDialog.findViewById<AppCompatImageView>(R.id.IvLowToHigh)

        sortByTextView.text = LanguagePack.getString(getString(R.string.sort_by))
        newToOldTextView.text = LanguagePack.getString(getString(R.string.date_new_to_old))
        oldToNewTextView.text = LanguagePack.getString(getString(R.string.date_old_to_new))
        highToLowTextView.text = LanguagePack.getString("Price: High to Low")
        lowToHighTextView.text = LanguagePack.getString("Price: Low to High")

        // The current order's row is highlighted and ticked.
        val rows = arrayOf(newToOldLayout, oldToNewLayout, highToLowLayout, lowToHighLayout)
        val texts = arrayOf(newToOldTextView, oldToNewTextView, highToLowTextView, lowToHighTextView)
        val ticks = arrayOf(ivNewtoOld, ivOldtoNew, ivHightoLow, ivLowToHigh)
        for (index in rows.indices) {
            if (sortBySelectedType == index + 1) {
                rows[index].setBackgroundResource(R.drawable.search_background)
                texts[index].setTextColor(resources.getColor(R.color.loginwithEmailText))
                ticks[index].setBackgroundResource(R.drawable.right_icon)
            } else {
                rows[index].setBackgroundColor(resources.getColor(R.color.white_background))
            }
        }

        newToOldLayout.setOnClickListener(SortByNewestClickListener(this, ivNewtoOld, sortingDialog))
        oldToNewLayout.setOnClickListener {
            sortBy(SORT_BY_OLD_TO_NEW_DATE, ivOldtoNew, sortingDialog)
        }
        highToLowLayout.setOnClickListener {
            sortBy(SORT_BY_PRICE_HIGH_TO_LOW, ivHightoLow, sortingDialog)
        }
        lowToHighLayout.setOnClickListener {
            sortBy(SORT_BY_PRICE_LOW_TO_HIGH, ivLowToHigh, sortingDialog)
        }
    }

    /**
     * As SortByNewestClickListener does for the newest-first row: a new order restarts the list at
     * page 1 and onResponse replaces the rows; the current order only closes the dialog.
     */
    private fun sortBy(sortType: Int, tick: AppCompatImageView, sortingDialog: Dialog) {
        if (sortBySelectedType != sortType) {
            sortBySelectedType = sortType
            sortingChanged = true
            productPageNumber = 1
            fetchProductList(true)
            tick.setBackgroundResource(R.drawable.right_icon)
        }
        sortingDialog.dismiss()
    }

    /**
     * The keyword dialog: a non-empty keyword replaces the keywords and reloads the list from
     * page 1; Cancel closes it.
     */
    private fun showAlertForFilterByKeyword() {
        val enterKeywordToSearchDialog = CustomAlertDialog(this, R.style.custom_filter_dialog)
        enterKeywordToSearchDialog.setContentView(R.layout.make_an_offer)
        enterKeywordToSearchDialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        enterKeywordToSearchDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        enterKeywordToSearchDialog.setCanceledOnTouchOutside(true)
        enterKeywordToSearchDialog.show()

        val titleTextView = enterKeywordToSearchDialog.findViewById<AppCompatTextView>(R.id.make_an_offer_title_text_view)
        val subTitleTextView = enterKeywordToSearchDialog.findViewById<AppCompatTextView>(R.id.make_an_offer_title_sub_text_view)
        val keywordTextField = enterKeywordToSearchDialog.findViewById<AppCompatEditText>(R.id.user_bid_edit_text)
        keywordTextField.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        val confirmButton = enterKeywordToSearchDialog.findViewById<AppCompatButton>(R.id.bid_confirm_button)
        val cancelButton = enterKeywordToSearchDialog.findViewById<AppCompatButton>(R.id.bid_cancel_button)

        titleTextView.text = LanguagePack.getString("Enter Keyword")
        subTitleTextView.text = LanguagePack.getString("Enter your keyword to search")
        confirmButton.text = LanguagePack.getString("Search")
        cancelButton.text = LanguagePack.getString("Cancel")

        confirmButton.setOnClickListener {
            val enteredKeyword = keywordTextField.text?.toString()?.trim() ?: ""
            if (enteredKeyword.isNotEmpty()) {
                keywords = enteredKeyword
                enterKeywordToSearchDialog.dismiss()
                // The title field shows the keywords; the reload its watcher schedules is dropped,
                // as this one runs now.
                findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view).setText(keywords)
                timer?.cancel()
                productDataList.clear()
                productPageNumber = 1
                fetchProductList(true)
            }
        }
        cancelButton.setOnClickListener(ProductByCategoryKeywordDismissListener(enterKeywordToSearchDialog))
    }

    /**
     * The adapter is unset until the first rows arrive.
     */
    private fun notifyAfterSorting() {
        findViewById<RecyclerView>(R.id.product_by_category_recycler_view)?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
