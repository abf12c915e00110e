/*
 * Shows the signed-in user's ads page by page and sends each row action to the server.
 * fetchProductList sends the page number, PAGE_LIMIT and the session's user id. Its callback
 * replaces or extends productDataList, and showList redraws. The adapter holds that same list, so
 * every change here is followed by a notify call. The scroll listener asks for the next page,
 * gated by isProductDataLoading and isLastProductPage. Row actions come back through
 * onCheckChange, onProductItemSoldClick, editAd and confirmDelete, and each of them calls the
 * server first. Every callback returns early once the activity is finishing, before it touches any
 * view.
 */
package com.belreria.ae.settings

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.dashboard.DashboardJobProductDetailActivity
import com.belreria.ae.dashboard.DashboardProductDetailActivity
import com.belreria.ae.dashboard.OnProductItemClickListener
import com.belreria.ae.uploadproduct.categoryselection.UploadCategorySelectionActivity
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.LazyProductLoading
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.initScrollListener
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.productlist.ManageSoldResponse
import com.belreria.ae.webservices.productlist.ProductInputData
import com.belreria.ae.webservices.productlist.ProductsData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uz.jamshid.library.IGRefreshLayout

/**
 * The user's own posted ads, 16 a page, reloaded from page one on resume, on a pull and when a
 * detail screen calls refreshView (through Utility.mypostedProductActivity). Each row can be
 * hidden or shown again, marked sold, edited through the upload screens, or deleted.
 */
class MyPostedProductActivity : BylancerBuilderActivity(), View.OnClickListener, OnProductItemClickListener {

    /**
     * Serves as the request size and also as the last-page test: a page of 16 rows may have more
     * after it, while a page of 5 rows ends the list.
     */
    private val PAGE_LIMIT = 16
    /**
     * The page most recently asked for. refreshView and a pull set it back to 1, a scroll near the
     * end raises it, and a failed later page lowers it again.
     */
    var productPageNumber = 1
    /**
     * True from the start of a request until its callback runs. Only the scroll trigger checks it;
     * refreshView and a pull fetch regardless.
     */
    var isProductDataLoading: Boolean = false
    // Set when a page comes back shorter than PAGE_LIMIT: there is no further page to ask for.
    var isLastProductPage: Boolean = false
    /**
     * The adapter is given this very list, not a copy. Any add, clear or remove must be followed
     * by a notify call, or the RecyclerView will bind stale positions.
     */
    val productDataList = ArrayList<ProductsData>()

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_my_posted_product
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // Other screens reach refreshView through this reference.
        Utility.mypostedProductActivity = this
        findViewById<AppCompatTextView>(R.id.title_text_view).text = LanguagePack.getString("My Ads")
        findViewById<AppCompatTextView>(R.id.no_posted_added).text =
            LanguagePack.getString("You have not posted any ads yet")
        findViewById<View>(R.id.back_image_view).setOnClickListener(this)
        setUpPullToRefresh()
        val recyclerView = findViewById<RecyclerView>(R.id.my_posted_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The activity is the listener for clicks, the hide switch and the sold button. Edit and
        // Delete are passed as function references, so the adapter hands them the row's
        // ProductsData directly.
        recyclerView.adapter = MyPostedProductItemAdapter(productDataList, this, ::editAd, ::confirmDelete)
        recyclerView.initScrollListener(object : LazyProductLoading {
            override fun onProductLoadRequired(currentVisibleItem: Int) {
                // Loads the next page once the visible item comes within 8 rows of the end. For
                // example, with 16 rows loaded, item 8 gives 8 >= 16 - 8, so page 2 is requested.
                // The empty-list test stops a scroll from asking for page 2 before page 1 has
                // arrived.
                if (productDataList.isNotEmpty() && !isProductDataLoading && !isLastProductPage &&
                    currentVisibleItem >= productDataList.size - 8) {
                    // The number is raised before the call because fetchProductList reads
                    // productPageNumber when it builds the request.
                    productPageNumber++
                    fetchProductList(false)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so changes made in the detail or upload screens show
        // up, with the full-screen indicator.
        refreshView()
    }

    /**
     * Reloads the list from page one; the first page's answer replaces the rows.
     */
    fun refreshView() {
        productPageNumber = 1
        // True shows the full-screen progress indicator; a pull passes false because it shows its
        // own layout.
        fetchProductList(true)
    }

    private fun setUpPullToRefresh() {
        findViewById<IGRefreshLayout>(R.id.my_posted_pull_to_refresh).setRefreshListener {
            // A pull shows the pull layout instead of the overlay. It also restarts from page 1,
            // so the answer replaces the rows.
            findViewById<RelativeLayout>(R.id.my_posted_pulltoRefreshLayout).visibility = View.VISIBLE
            productPageNumber = 1
            fetchProductList(false)
        }
        // Spins the progress view about its centre once every 600 ms, without end. It is started
        // once here, and endLoading only changes the visibility of the layout that holds it.
        val animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 600
        animation.repeatCount = Animation.INFINITE
        findViewById<MyView>(R.id.my_posted_progressBar).startAnimation(animation)
    }

    private fun fetchProductList(isLoadingRequired: Boolean) {
        if (isLoadingRequired) {
            showView(findViewById<FrameLayout>(R.id.my_posted_progress_indicator))
        }
        isProductDataLoading = true
        // The page is captured at call time, so the callback decides between replace and append,
        // or rolls back, using the page this request asked for, even if productPageNumber has
        // changed since.
        val page = productPageNumber
        val inputData = ProductInputData()
        inputData.pageNumber = page.toString()
        inputData.limit = PAGE_LIMIT.toString()
        inputData.userId = SessionState.getInstance().userId
        inputData.additionalSearchInfo = ""
        RetrofitController.fetchProductsForUser(inputData, object : Callback<List<ProductsData>> {
            override fun onResponse(call: Call<List<ProductsData>>, response: Response<List<ProductsData>>) {
                // The flag is cleared before the finishing check, so it is never left set.
                isProductDataLoading = false
                if (isFinishing) return
                // Hides whichever indicator was shown, the overlay or the pull layout.
                endLoading()
                val products = response.body()
                // A failed status or an empty body leaves the rows as they were, but loading still
                // ends and the list or empty state is redrawn.
                if (response.isSuccessful && products != null) {
                    // Page 1 replaces the rows and later pages append to them. For example, a
                    // refresh while 3 pages are loaded clears all 48 rows before adding the new
                    // 16.
                    if (page == 1) {
                        productDataList.clear()
                    }
                    productDataList.addAll(products)
                    // If the last page held exactly 16 rows, one more request is made; an empty
                    // reply then gives 0 < 16 and ends paging.
                    isLastProductPage = products.size < PAGE_LIMIT
                }
                showList()
            }

            override fun onFailure(call: Call<List<ProductsData>>, t: Throwable) {
                isProductDataLoading = false
                if (isFinishing) return
                endLoading()
                // The page that failed is asked for again on the next scroll.
                if (page > 1) productPageNumber = page - 1
                showList()
                showInternetIssue()
            }
        })
    }

    /**
     * Closes both kinds of indicator and stops the pull spinner, whichever of them started the
     * load.
     */
    private fun endLoading() {
        closeView(findViewById<FrameLayout>(R.id.my_posted_progress_indicator))
        findViewById<RelativeLayout>(R.id.my_posted_pulltoRefreshLayout).visibility = View.GONE
        findViewById<IGRefreshLayout>(R.id.my_posted_pull_to_refresh).setRefreshing(false)
    }

    /**
     * Shows the rows, or the empty state when there are none.
     */
    private fun showList() {
        val recyclerView = findViewById<RecyclerView>(R.id.my_posted_recycler_view)
        // The whole list is redrawn, because a page either replaces or extends the rows.
        recyclerView.adapter?.notifyDataSetChanged()
        val isEmpty = productDataList.isEmpty()
        findViewById<LinearLayout>(R.id.no_posted_frame).visibility = if (isEmpty) View.VISIBLE else View.GONE
        recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    private fun notifyRow(ad: ProductsData) {
        // Finds the row by the list's equality check; if the ad is no longer in the list, nothing
        // is notified.
        val position = productDataList.indexOf(ad)
        if (position >= 0) {
            findViewById<RecyclerView>(R.id.my_posted_recycler_view).adapter?.notifyItemChanged(position)
        }
    }

    private fun showMessage(message: String) {
        Utility.showSnackBar(findViewById(R.id.my_posted_product_parent_layout), message, this)
    }

    private fun showInternetIssue() {
        // The resource string is used as a key into LanguagePack, not shown directly.
        showMessage(LanguagePack.getString(getString(R.string.internet_issue)))
    }

    /**
     * onYes runs only on Yes, after the dialog is dismissed; Cancel only closes it.
     */
    private fun confirm(message: String, onYes: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(LanguagePack.getString(message))
            .setPositiveButton(LanguagePack.getString("Yes")) { dialog, _ ->
                dialog.dismiss()
                onYes()
            }
            .setNegativeButton(LanguagePack.getString("Cancel")) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onProductItemClicked(
        productId: String?,
        productName: String?,
        userName: String?,
        favoriteFlag: Boolean?,
        jobCategory: String
    ) {
        val productBundle = Bundle()
        productBundle.putString("product_id", productId)
        productBundle.putString("product_name", productName)
        productBundle.putString("product_owner_name", userName)
        // A null favourite flag is stored as false.
        productBundle.putBoolean("favorite_flag", favoriteFlag == true)
        // "1" opens the job detail screen and any other value opens the product detail; the
        // adapter sends "0" when the ad has no jobCategory.
        if (jobCategory == "1") {
            startActivity(DashboardJobProductDetailActivity::class.java, false, productBundle)
        } else {
            startActivity(DashboardProductDetailActivity::class.java, false, productBundle)
        }
    }

    /**
     * The hide switch: "1" hides the ad, "0" shows it again. The row takes the status the server
     * answers with; a failed call puts the switch back.
     */
    override fun onCheckChange(view: View, dataModel: ProductsData, isChecked: Boolean?, pos: Int) {
        // A null isChecked counts as unchecked, so it sends "0".
        val status = if (isChecked == true) "1" else "0"
        // The ad must have an id; a null id throws here.
        RetrofitController.manageAds(SessionState.getInstance().userId, dataModel.id!!, status,
            object : Callback<ProductsData> {
                override fun onResponse(call: Call<ProductsData>, response: Response<ProductsData>) {
                    if (isFinishing) return
                    val ad = response.body()
                    // The reply is applied only if it is for the same ad id.
                    if (response.isSuccessful && ad != null && ad.id == dataModel.id) {
                        dataModel.status = ad.status
                        dataModel.hide = ad.hide
                    }
                    // Redrawn in every case: binding sets the switch from dataModel.hide, so a
                    // reply that did not confirm the change shows the old state again.
                    notifyRow(dataModel)
                }

                override fun onFailure(call: Call<ProductsData>, t: Throwable) {
                    if (isFinishing) return
                    notifyRow(dataModel)
                    showInternetIssue()
                }
            })
    }

    override fun onProductItemSoldClick(dashboardItemList: ArrayList<ProductsData>, position: Int) {
        // The ad is taken from the list now, so the dialog's action works on this object even if
        // the rows change while the dialog is open.
        val ad = dashboardItemList[position]
        confirm("Mark this ad as sold?") {
            RetrofitController.manageSold(SessionState.getInstance().userId, ad.id!!,
                object : Callback<ManageSoldResponse> {
                    override fun onResponse(call: Call<ManageSoldResponse>, response: Response<ManageSoldResponse>) {
                        if (isFinishing) return
                        // With no body, nothing changes and no message is shown.
                        val reply = response.body() ?: return
                        if (reply.status == "success") {
                            // Setting "sold" locally makes the adapter hide the row's controls
                            // when it redraws the row.
                            ad.status = "sold"
                            notifyRow(ad)
                        }
                        // The server's message is shown whether or not the status is "success".
                        reply.message?.let { showMessage(it) }
                    }

                    override fun onFailure(call: Call<ManageSoldResponse>, t: Throwable) {
                        if (isFinishing) return
                        showInternetIssue()
                    }
                })
        }
    }

    /**
     * Opens the upload screens with this ad to edit, as a new post opens them with none.
     */
    private fun editAd(ad: ProductsData) {
        // The ad goes to the upload screens both through AppConstants and in the bundle under
        // "ad_id".
        AppConstants.setDataModel(ad)
        val bundle = Bundle()
        bundle.putString("action_post_search", "action_post")
        bundle.putSerializable("ad_id", ad)
        startActivity(UploadCategorySelectionActivity::class.java, false, bundle)
    }

    private fun confirmDelete(ad: ProductsData) {
        confirm("Delete this ad?") {
            // The ad is sent with the status "deleted".
            RetrofitController.deleteAds(SessionState.getInstance().userId, ad.id!!, "deleted",
                object : Callback<ProductsData> {
                    override fun onResponse(call: Call<ProductsData>, response: Response<ProductsData>) {
                        if (isFinishing) return
                        val reply = response.body()
                        // The row is removed only if the reply has a body whose status is not
                        // "error". showList then shows the empty state if it was the last row.
                        if (response.isSuccessful && reply != null && reply.status != "error") {
                            productDataList.remove(ad)
                            showList()
                        }
                    }

                    override fun onFailure(call: Call<ProductsData>, t: Throwable) {
                        if (isFinishing) return
                        showInternetIssue()
                    }
                })
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The back arrow is the only view registered with this listener.
            R.id.back_image_view -> onBackPressed()
        }
    }
}
