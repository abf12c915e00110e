package com.belreria.ae.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.LazyProductLoading
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.initScrollListener
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductData
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductListData
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.productlist.ProductsData
import com.belreria.ae.webservices.settings.CityListModel

import java.util.Timer

import kotlinx.android.synthetic.main.activity_company_product__list.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
* Activity class for fetching and displaying the company product list to the user
* */
class CompanyProductListActivity : BylancerBuilderActivity(), OnCompanyProductItemClickListener,
    View.OnClickListener, Callback<CompanyProductListData> {
    private val SPAN_COUNT: Int = 2
    var isProductDataLoading: Boolean = false
    var productPageNumber: Int = 1
    var lastProductPageNumber: Int = 1
    private var ADDITIONAL_SEARCH_INFO_REQUEST = 6
    val productDataList: ArrayList<CompanyProductListData.Data> = ArrayList()
    var companyID: String? = ""

    val cityList = ArrayList<CityListModel>()
    var LayoutGridVIew : AppCompatImageView? = null
    var LayoutListview : AppCompatImageView? = null
    var iv_drawer_header : AppCompatImageView? = null

    var timer : Timer? = null
    var currentPosition = 0



    /**
     * Returns the layout file that is to be inflated for this activity.
     * @return layout file id.
     */
    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_company_product__list
    }

    /**
     * Overridden method that will be called for the initialisation of the views and the variables for the current Activity.
     *
     * @param savedInstanceState saved state of the activity.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        isRTLSupportRequired()
        productDataList.clear()
        no_product_by_category_added.text = LanguagePack.getString(this.getString(R.string.no_search_match))
        SessionState.getInstance().uploadedProductAdditionalInfo = ""

        no_my_products_added.text = LanguagePack.getString("You have not posted any company product")
        txtTitle.text = LanguagePack.getString("Company Products List")
        txtService.text = LanguagePack.getString("Services / Products")

        setUpPullToRefresh()
        initializeProductRecyclerView()

        LayoutListview = findViewById(R.id.LayoutListview)
        iv_drawer_header = findViewById(R.id.iv_drawer_header)
        LayoutGridVIew = findViewById(R.id.LayoutGridVIew)


        Utility.manageRotation(iv_drawer_header!!)


        // getStringExtra returns null when the extra is absent. fetchProductList then throws on
        // companyID!!, so the starting Intent must carry "company_id".
        companyID = intent.getStringExtra("company_id")

        fetchCityList("")
        // The first load shows the progress indicator. Later pages and refreshes pass false.
        fetchProductList(true)

        iv_drawer_header?.setOnClickListener {
            finish()
        }

        LayoutGridVIew?.setOnClickListener{
            LayoutGridVIew?.setImageResource(R.drawable.icn_gridview_icon)
            LayoutListview?.setImageResource(R.drawable.icn_unselect_listview_icon)
            supportInvalidateOptionsMenu()
            // A new layout manager switches to a 2-column grid. notifyDataSetChanged then rebinds
            // the rows for the new layout.
            product_by_category_recycler_view.layoutManager = GridLayoutManager(this@CompanyProductListActivity, 2)
            product_by_category_recycler_view.adapter?.notifyDataSetChanged()
        }

        LayoutListview?.setOnClickListener {
            supportInvalidateOptionsMenu()
            LayoutListview?.setImageResource(R.drawable.icn_listview_icn)
            LayoutGridVIew?.setImageResource(R.drawable.icn_unselect_gridview_icon)
            // Switches back to a single-column list and rebinds the rows.
            product_by_category_recycler_view.layoutManager = LinearLayoutManager(this)
            product_by_category_recycler_view.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Method to initialize IGRefreshLayout and handling Pull to Refresh Functionality
     */
    private fun setUpPullToRefresh() {
        search_pull_to_refresh.setRefreshListener {
            product_pulltoRefreshLayout.visibility = View.VISIBLE
            // A refresh asks for page 1 again; a failed one goes back to the page shown before.
            lastProductPageNumber = productPageNumber
            productPageNumber = 1
            fetchProductList(false)
        }
        // The spinner turns a full 360 degrees around its own centre every 600 ms and repeats
        // without end. It is started once here, and only the overlay's visibility changes
        // afterwards.
        val rotate = RotateAnimation(
            0F,
            360F,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotate.duration = 600
        rotate.repeatCount = Animation.INFINITE
        product_progressBar.startAnimation(rotate)
        // The overlay stays hidden until a pull-to-refresh shows it.
        product_pulltoRefreshLayout.visibility = View.GONE
    }

    /**
     * This is the format for initialising different required properties for a RecyclerView that is used.
     */
    private fun initializeProductRecyclerView() {
        product_by_category_recycler_view.layoutManager = LinearLayoutManager(this)
        product_by_category_recycler_view.setHasFixedSize(false)
        product_by_category_recycler_view.itemAnimator = DefaultItemAnimator()
        // Nested scrolling is turned off for this list.
        product_by_category_recycler_view.isNestedScrollingEnabled = false
        initializingRecyclerViewScrollListener()
    }

    /**
     * Override method for the views and the buttons that are clickable under this Activity.
     *
     * @param view the view that was clicked.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.product_by_category_back_image_view) {
            onBackPressed()
        }
    }

    /**
     * Fetches the company product list for the current page.
     *
     * @param isProgressViewRequired a parameter which indicates whether the Progress Indicator will be displayed for the network call or not.
     */
    private fun fetchProductList(isProgressViewRequired: Boolean) {
        if (isProgressViewRequired) {
            showView(ad_category_progress_indicator)
        }
        RetrofitController.fetchCompanyProductList(productPageNumber,companyID!!,this)
    }

    /**
     * This is the callback method for Retrofit Library. This method is invoked after the network call is successful.
     *
     * @param call parameter used to do the network call.
     * @param response parameter consists of the response that is generated after doing the network call.
     */
    override fun onResponse(
        call: Call<CompanyProductListData>,
        response: Response<CompanyProductListData>
    ) {
        // Responses that arrive after finish() are ignored, because the synthetic views may no
        // longer be usable.
        if (!isFinishing) {
            closeView(ad_category_progress_indicator)
            product_pulltoRefreshLayout.visibility = View.GONE
            if (response.isSuccessful && response.body() != null) {
                // An answer hides the frame that an earlier failure showed.
                no_product_by_category_frame.visibility = View.GONE
                // A pull-to-refresh replaces the list instead of appending to it. The old rows are
                // dropped only now, on success, so a failed refresh leaves them on screen.
                if (search_pull_to_refresh != null && search_pull_to_refresh.mRefreshing) {
                    productDataList.clear()
                    search_pull_to_refresh.setRefreshing(false)
                }

                // A null data list in a successful body throws here, so any response with a body
                // must carry a data list.
                productDataList.addAll(response.body()?.data!!)
                if (productDataList.isNotEmpty() && productDataList.size > 0) {
                    no_my_products_frame.visibility = View.GONE
                    product_by_category_recycler_view.visibility = View.VISIBLE
                    if (product_by_category_recycler_view.adapter == null) {
                        product_by_category_recycler_view.adapter = CompanyProductListItemAdapter(productDataList, this)
                    } else {
                        product_by_category_recycler_view.adapter?.notifyDataSetChanged()
                    }
                } else {
                    no_my_products_frame.visibility = View.VISIBLE
                    product_by_category_recycler_view.visibility = View.GONE
                }
                // Also stops the refresh animation on the non-refresh path, where it is already
                // off.
                search_pull_to_refresh.setRefreshing(false)
            } else if (search_pull_to_refresh.mRefreshing) {
                // A refresh answered with an error or no body ends as a failed one does.
                search_pull_to_refresh.setRefreshing(false)
                productPageNumber = lastProductPageNumber
            }
        }
        // This runs even when the activity is finishing, so the loading flag never stays stuck
        // after a response.
        isProductDataLoading = false
    }

    /**
     * This is the callback method for Retrofit Library. This method is invoked after the network call is failed.
     *
     * @param call parameter used to do the network call.
     * @param t parameter consists of a throwable object which is received if the network call is failed.
     */
    override fun onFailure(call: Call<CompanyProductListData>, t: Throwable) {
        // The refresh overlay is hidden even when the activity is finishing.
        product_pulltoRefreshLayout.visibility = View.GONE
        if (!isFinishing) {
            closeView(ad_category_progress_indicator)
            no_product_by_category_frame.visibility = View.VISIBLE
            product_by_category_recycler_view.visibility = View.GONE
            if (search_pull_to_refresh != null && search_pull_to_refresh.mRefreshing) {
                search_pull_to_refresh.setRefreshing(false)
                // A failed refresh puts the page number back to lastProductPageNumber.
                productPageNumber = lastProductPageNumber
            }
            isProductDataLoading = false
            Utility.showSnackBar(
                product_by_category_parent_layout,
                LanguagePack.getString(this.getString(R.string.internet_issue)),
                this
            )
            search_pull_to_refresh.setRefreshing(false)
        }
    }

    /*
    * Callback method when ProductList Item is clicked from the recyclerview
    * */
    override fun onCompanyProductItemClicked(data: CompanyProductListData.Data) {
        val bundle  = Bundle()
        bundle.putString("product_id", data.id)
        // The detail screen gets the product only by its "product_id" string in the bundle.
        startActivity(CompanyProductDetailActivity::class.java, false, bundle)
    }

    /**
     * This method is used for implementing the functionality of Lazy Loading.
     */
    private fun initializingRecyclerViewScrollListener() {
        product_by_category_recycler_view.initScrollListener(object : LazyProductLoading {

            override fun onProductLoadRequired(currentVisibleItem: Int) {
                // Triggers the next page once the visible position is within 8 rows of the end.
                // For example, with 20 loaded rows the threshold is 12, so reaching position 12
                // loads more. With fewer than 8 rows the threshold is negative and any position
                // triggers.
                var lastVisibleItem = productDataList.size - 8
                // The flag keeps only one page request in flight while scroll events repeat. It is
                // cleared in onResponse and, when not finishing, in onFailure.
                if (!isProductDataLoading) {
                    if (currentVisibleItem >= lastVisibleItem) {
                        isProductDataLoading = true
                        // The page number is raised before the fetch because fetchProductList
                        // reads productPageNumber for the request.
                        productPageNumber++
                        fetchProductList(false)
                    }
                }
            }

        })
    }

    /*
    * Reloads the product list when additional search info was set by the started activity
    * */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADDITIONAL_SEARCH_INFO_REQUEST) {
            if (!isFinishing) {
                val currentTime = SessionState.getInstance().uploadedProductAdditionalInfo
                // A reload happens only when the started activity left non-empty additional info.
                // initialize resets that info to "", so a stale value does not trigger it.
                if ((currentTime != null) && (currentTime.isNotEmpty())) {
                    // The list is cleared first so the refetched rows are not appended to the old
                    // ones.
                    productDataList.clear()
                    fetchProductList(true)
                }
            }
        }
    }

    /*
    * This method is used for fetching the list of the cities for the given state
    * */
    private fun fetchCityList(stateId: String) {
        RetrofitController.fetchCityDetails(stateId, object : Callback<Any> {
            override fun onFailure(call: Call<Any>, t: Throwable) {
                if (isFinishing) {
                    return
                }
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>?) {
                if (isFinishing) {
                    return
                }
                if (response != null && response.isSuccessful && response.body() != null) {
                    // An "All cities" entry with an empty id is put first and the selected city is
                    // reset to it. The server cities follow that entry.
                    val model = CityListModel()
                    model.name = LanguagePack.getString("All cities")
                    model.id = ""
                    SessionState.getInstance().selectedCityId = ""
                    cityList.add(model)
                    cityList.addAll(response.body() as Collection<CityListModel>)
                }
            }
        } as Callback<List<CityListModel>>)
    }

    override fun onCheckChange(view: View, dataModel: ProductsData, isChecked: Boolean?, pos: Int) {

    }

    override fun onProductItemClicked(productId: CompanyProductData.Data) {

    }

    private fun notifyAfterSorting() {
        if ((product_by_category_recycler_view != null) && (product_by_category_recycler_view.adapter != null)) {
            product_by_category_recycler_view.adapter!!.notifyDataSetChanged()
        }
    }

}
