/*
 * Shows the signed-in user's favorite products as a vertical list that is loaded from the server
 * sixteen items per page. Each resume clears the list and reloads page one. Pull-to-refresh also
 * reloads page one, and the old rows are replaced only when that answer arrives. Scrolling near
 * the end asks for the next page. The activity is its own Retrofit callback, so onResponse and
 * onFailure share productPageNumber, lastProductPageNumber and isProductDataLoading with the fetch
 * and scroll code, and undo a page number that did not load. Tapping a row opens a job or product
 * detail screen.
 */
package com.belreria.ae.settings

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.dashboard.DashboardDetailModel
import com.belreria.ae.dashboard.DashboardJobProductDetailActivity
import com.belreria.ae.dashboard.DashboardProductDetailActivity
import com.belreria.ae.dashboard.FavoriteResponse
import com.belreria.ae.dashboard.OnProductItemClickListener
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.LazyProductLoading
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.initScrollListener
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.productlist.ProductInputData
import com.belreria.ae.webservices.productlist.ProductsData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uz.jamshid.library.IGRefreshLayout

class MyFavoritesActivity : BylancerBuilderActivity(), OnProductItemClickListener, View.OnClickListener, Callback<FavoriteResponse> {
    /**
     * Built over productDataList on the first successful non-empty answer. Later answers only
     * notify it.
     */
    var dashboardItemAdapter: MyFavoriteItemAdapter? = null
    /**
     * Set while a request is out and cleared by both callbacks. The scroll listener reads it so
     * that it does not send a second next-page request before the first is answered.
     */
    var isProductDataLoading: Boolean = false

    val SPAN_COUNT: Int = 2
    /**
     * Page to ask for next. It starts at 1 and is raised by the scroll listener before the fetch,
     * so a page that does not load must be lowered again.
     */
    var productPageNumber = 1
    /**
     * Saved when a refresh resets productPageNumber to 1, so a failed refresh can restore it. For
     * example, on page 3 a refresh asks for page 1, fails, and productPageNumber returns to 3.
     */
    var lastProductPageNumber = 1

    /**
     * Rows for the adapter. It grows page by page and is cleared on resume and on a successful
     * refresh.
     */
    val productDataList = ArrayList<DashboardDetailModel>()

    /**
     * Sets the status bar background before returning the layout resource.
     */
    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_my_favorites
    }

    /**
     * Title and empty-state texts are looked up in LanguagePack, keyed by string resources. The
     * progress overlay is lateinit, so it must be assigned here before any fetch shows or closes
     * it.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        Utility.setMyFavoritesActivity(this)
        val titleTextView = findViewById<AppCompatTextView>(R.id.my_fav_title_text_view)
        val keyName = resources.getString(R.string.my_favorites)
        val title = LanguagePack.getString(keyName)
        titleTextView.text = title

        val noFavoritesTextView = findViewById<AppCompatTextView>(R.id.no_fav_added)
        val keyName1 = resources.getString(R.string.no_favorites)
        val noFavoritesText = LanguagePack.getString(keyName1)
        noFavoritesTextView.text = noFavoritesText

        ad_Add_sliding_progress_indicator = findViewById<FrameLayout>(R.id.ad_Add_sliding_progress_indicator)
        setUpPullToRefresh()
        initializePostedPropertyRecyclerView()
    }

    /**
     * Sends the id, name, owner and favorite flag to a detail screen. A jobCategory of "1" opens
     * the job detail screen and any other value opens the product detail screen. favoriteFlag must
     * be non-null here.
     */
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
        productBundle.putBoolean("favorite_flag", favoriteFlag!!)
        if (jobCategory == "1") {
            startActivity(DashboardJobProductDetailActivity::class.java, false, productBundle)
        } else {
            startActivity(DashboardProductDetailActivity::class.java, false, productBundle)
        }
    }

    override fun onCheckChange(view: View, dataModel: ProductsData, isChecked: Boolean?, pos: Int) {
    }

    /**
     * Focuses the view first so the toggled keyboard has a target.
     */
    fun showSoftKeyboard(view: View) {

        val imm =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        view.requestFocus()
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    fun refreshView() {
    }

    override fun onProductItemSoldClick(dashboardItemList: ArrayList<ProductsData>, position: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Restarts from page one each time the screen comes back, so the list follows the server. On
     * the first resume no adapter is set yet, so the notify does nothing.
     */
    override fun onResume() {
        super.onResume()
        productDataList.clear()
        findViewById<RecyclerView>(R.id.my_fav_recycler_view).adapter?.notifyDataSetChanged()
        productPageNumber = 1
        fetchProductList()
    }

    /**
     * Uses the view's window token, so the view must be attached to a window.
     */
    fun hideKeyboardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Overlay that fetchProductList shows only when loading is required; both callbacks close it.
     */
    lateinit var ad_Add_sliding_progress_indicator: FrameLayout
    /**
     * Attaches the scroll listener here, so paging can start as soon as rows arrive.
     */
    private fun initializePostedPropertyRecyclerView() {
        val postedPropertyLAyoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.my_fav_recycler_view).layoutManager =
            postedPropertyLAyoutManager
        findViewById<RecyclerView>(R.id.my_fav_recycler_view).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.my_fav_recycler_view).isNestedScrollingEnabled = false
        initializingRecyclerViewScrollListener()
    }

    /**
     * A pull fetches without the overlay. fetchProductList reads the layout's refreshing state to
     * restart from page one. The spinner is set spinning once, and afterwards only its container
     * is shown or hidden.
     */
    private fun setUpPullToRefresh() {
        val my_faved_property_pull_to_refresh =
            findViewById<IGRefreshLayout>(R.id.my_faved_property_pull_to_refresh)

        my_faved_property_pull_to_refresh.setRefreshListener {

            val my_faved_pulltoRefreshLayout =
                findViewById<RelativeLayout>(R.id.my_faved_pulltoRefreshLayout)

            my_faved_pulltoRefreshLayout.visibility = View.VISIBLE

            fetchProductList(false)

        }

        // One full turn every 600 ms about the view's centre (0.5 of its own width and height),
        // repeated without end.
        val rotate: RotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, .5f,
            Animation.RELATIVE_TO_SELF, .5f
        )
        rotate.duration = 600
        rotate.repeatCount = Animation.INFINITE
        findViewById<MyView>(R.id.my_faved_progressBar).startAnimation(rotate)

        val my_faved_pulltoRefreshLayout =
            findViewById<RelativeLayout>(R.id.my_faved_pulltoRefreshLayout)

        // Hidden until a refresh starts; onResponse and onFailure hide it again.
        my_faved_pulltoRefreshLayout.visibility = View.GONE

    }

    /**
     * Only the back image is handled; any other id, or a null view, does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.my_favorite_back_image_view -> onBackPressed()
        }
    }

    /**
     * isLoadingRequired is true for resume loads and false for refresh and scroll loads, which
     * have their own indicators.
     */
    private fun fetchProductList(isLoadingRequired: Boolean = true) {
        if (isLoadingRequired) {
            showView(ad_Add_sliding_progress_indicator)
        }
        // Set before the request so that the scroll listener does not start another one.
        isProductDataLoading = true
        val inputData = ProductInputData()
        inputData.limit = "16"
        // A pull-to-refresh restarts from the first page; the previous page is kept for a failed refresh
        if (findViewById<IGRefreshLayout>(R.id.my_faved_property_pull_to_refresh) != null && findViewById<IGRefreshLayout>(
                R.id.my_faved_property_pull_to_refresh
            ).mRefreshing
        ) {
            lastProductPageNumber = productPageNumber
            productPageNumber = 1
        }
        // Page and user go as strings, and the answer comes back to onResponse or onFailure here.
        inputData.pageNumber = productPageNumber.toString()
        inputData.userId = SessionState.getInstance().userId
        RetrofitController.fetchFavoriteProductsForUser(inputData, this)
    }

    override fun onResponse(
        call: Call<FavoriteResponse>,
        response: Response<FavoriteResponse>?
    ) {
        // While finishing, only the flag is cleared and the views are left alone.
        if (isFinishing) {
            isProductDataLoading = false
            return
        }
        // Both indicators close whatever the result.
        closeView(ad_Add_sliding_progress_indicator)

        val my_faved_pulltoRefreshLayout =
            findViewById<RelativeLayout>(R.id.my_faved_pulltoRefreshLayout)

        my_faved_pulltoRefreshLayout.visibility = View.GONE

        if (response != null && response.isSuccessful && response.body() != null) {
            // Only a refresh replaces the rows; other pages append. A resume load has already
            // cleared the list, so its page one also ends up alone.
            if (findViewById<IGRefreshLayout>(R.id.my_faved_property_pull_to_refresh) != null && findViewById<IGRefreshLayout>(
                    R.id.my_faved_property_pull_to_refresh
                ).mRefreshing
            ) {
                productDataList.clear()
            }
            productDataList.addAll(response.body()!!.data!!)
            // The empty-state frame shows only when no rows exist at all. An empty later page
            // leaves the shown rows in place.
            if (productDataList.size > 0) {
                findViewById<LinearLayout>(R.id.no_fav_frame).visibility = View.GONE
                findViewById<RecyclerView>(R.id.my_fav_recycler_view).visibility = View.VISIBLE
                if (findViewById<RecyclerView>(R.id.my_fav_recycler_view).adapter != null ) {
                    findViewById<RecyclerView>(R.id.my_fav_recycler_view).adapter?.notifyDataSetChanged()
                } else {
                    dashboardItemAdapter = MyFavoriteItemAdapter(productDataList, this)
                    findViewById<RecyclerView>(R.id.my_fav_recycler_view).adapter =
                        dashboardItemAdapter
                }
            } else {
                findViewById<LinearLayout>(R.id.no_fav_frame).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.my_fav_recycler_view).visibility = View.GONE

            }
            // The refreshing state is ended only after the clear above, which depends on it.
            findViewById<IGRefreshLayout>(R.id.my_faved_property_pull_to_refresh)?.setRefreshing(
                false
            )
        } else if (findViewById<IGRefreshLayout>(R.id.my_faved_property_pull_to_refresh)?.mRefreshing == true) {
            // A refresh answered with an error stops and puts back the page it left.
            productPageNumber = lastProductPageNumber
            findViewById<IGRefreshLayout>(R.id.my_faved_property_pull_to_refresh)?.setRefreshing(false)
        } else if (productPageNumber > 1) {
            // A next page answered with an error is asked for again at the next scroll.
            productPageNumber -= 1
        }
        // Cleared on every path that reaches here so scrolling can request again.
        isProductDataLoading = false

    }

    /**
     * With nothing loaded, the empty frame and a connection message appear. Rows already shown
     * stay visible.
     */
    override fun onFailure(call: Call<FavoriteResponse>, t: Throwable) {
        if (isFinishing) return
        closeView(ad_Add_sliding_progress_indicator)
        isProductDataLoading = false
        if (productDataList.isEmpty()) {
            findViewById<LinearLayout>(R.id.no_fav_frame).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.my_fav_recycler_view).visibility = View.GONE

            Utility.showSnackBar(
                findViewById(R.id.my_fav_product_parent_layout),
                LanguagePack.getString(resources.getString(R.string.internet_issue)),
                this
            )
        }
        // A failed refresh restores the saved page and hides both refresh indicators. The old rows
        // remain because they were never cleared.
        if (findViewById<IGRefreshLayout>(R.id.my_faved_property_pull_to_refresh) != null && findViewById<IGRefreshLayout>(
                R.id.my_faved_property_pull_to_refresh
            ).mRefreshing
        ) {
            productPageNumber = lastProductPageNumber
            findViewById<IGRefreshLayout>(R.id.my_faved_property_pull_to_refresh)?.setRefreshing(
                false
            )
            val my_faved_pulltoRefreshLayout =
                findViewById<RelativeLayout>(R.id.my_faved_pulltoRefreshLayout)

            my_faved_pulltoRefreshLayout.visibility = View.GONE
        } else if (productPageNumber > 1) {
            // A next page that failed is asked for again at the next scroll.
            productPageNumber -= 1
        }
    }

    /**
     * A next page is requested when at least 8 rows exist, no request is out, and the reported
     * position is within the last 8 rows. For example, with 16 rows the threshold is 16 - 8 = 8,
     * so reaching position 8 requests page 2.
     */
    private fun initializingRecyclerViewScrollListener() {
        val recyclerViewScrollListener: LazyProductLoading = object : LazyProductLoading {
            override fun onProductLoadRequired(currentVisibleItem: Int) {
                val excessRemainingItemCount = productDataList.size - 8
                // Fewer than 8 rows never trigger paging, so a short first page ends paging.
                if (productDataList.size >= 8
                    && !isProductDataLoading && (currentVisibleItem >= excessRemainingItemCount)
                ) {
                    // The flag and page are set before the call, so scroll events that arrive in
                    // between are ignored.
                    isProductDataLoading = true
                    productPageNumber += 1
                    fetchProductList(false)
                }
            }
        }
        findViewById<RecyclerView>(R.id.my_fav_recycler_view).initScrollListener(
            recyclerViewScrollListener
        )
    }
}
