package com.belreria.ae.dashboard

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.productlist.ProductInputData
import com.belreria.ae.webservices.productlist.ProductsData
import java.util.Timer
import java.util.TimerTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the ads of a category, sub-category and sub-sub-category, filtered by keywords, as the
 * ordinary (non-job) twin of ProductByJobCategoryActivity. The "bundle" extra carries
 * selected_category_id, selected_sub_category_id, selected_sub_sub_category_id, selected_keywords
 * and job_category. The keywords sit in the title field; editing them reloads the list after a
 * second without further typing (MytimerTaskRunnable). The sort listeners set sortBySelectedType
 * and sortingChanged and call fetchProductList.
 */
class ProductByCategoryActivity : BylancerBuilderActivity(), OnProductItemClickListener, View.OnClickListener {

    private val SORT_BY_NEW_TO_OLD_DATE = 1
    var productPageNumber = 1
    var productCategoryId: String = ""
    var productSubCategoryId: String = ""
    var productSubSubCategoryId: String = ""
    var jobCategoryFlag: String = "0"
    var keywords: String = ""
    var sortBySelectedType = SORT_BY_NEW_TO_OLD_DATE
    var sortingChanged: Boolean = false
    val productDataList: ArrayList<ProductsData> = ArrayList()
    var isProductDataLoading: Boolean = false
    var timer: Timer? = null

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_product_by_category
    }

    override fun initialize(savedInstanceState: Bundle?) {
        productDataList.clear()
        val titleEditText = findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view)
        titleEditText.hint = LanguagePack.getString(getString(R.string.search_result))
        findViewById<AppCompatTextView>(R.id.no_my_products_added).text =
            LanguagePack.getString("key_no_ad_available")
        findViewById<View>(R.id.product_by_category_back_image_view).setOnClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.product_by_category_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(false)

        intent.getBundleExtra("bundle")?.let { bundle ->
            productCategoryId = bundle.getString("selected_category_id", "")
            productSubCategoryId = bundle.getString("selected_sub_category_id", "")
            productSubSubCategoryId = bundle.getString("selected_sub_sub_category_id", "")
            jobCategoryFlag = bundle.getString("job_category", "0")
            keywords = bundle.getString("selected_keywords", "")
        }
        titleEditText.setText(keywords)
        fetchProductList(true)

        // Added after the initial setText, so the preset keywords do not schedule a second load.
        titleEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                keywords = s.toString().trim()
                // Each edit cancels the pending reload and starts a new 1000 ms wait, so only the
                // last edit within a second reloads the list.
                timer?.cancel()
                timer = Timer(true)
                timer!!.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread(MytimerTaskRunnable(this@ProductByCategoryActivity))
                    }
                }, 1000)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Requests one page of 16 ads for the current category, keywords and sort type. The answer is
     * appended to productDataList; a sort change replaces it.
     */
    fun fetchProductList(isProgressViewRequired: Boolean) {
        if (isProgressViewRequired) {
            showView(findViewById(R.id.ad_category_progress_indicator))
        }
        isProductDataLoading = true
        val inputData = ProductInputData()
        inputData.limit = "16"
        inputData.pageNumber = productPageNumber.toString()
        inputData.status = "active"
        inputData.userId = SessionState.getInstance().userId
        inputData.additionalSearchInfo = SessionState.getInstance().uploadedProductAdditionalInfo
        // A "0" id means no filter at that category level and is sent as an empty string.
        inputData.categoryId = if (productCategoryId == "0") "" else productCategoryId
        inputData.subCategoryId = if (productSubCategoryId == "0") "" else productSubCategoryId
        inputData.threadcategory = if (productSubSubCategoryId == "0") "" else productSubSubCategoryId
        inputData.keywords = keywords
        inputData.filter_post = sortBySelectedType
        // The country is fixed, as in the job list; state and city only when one is selected.
        inputData.countryCode = "AE"
        if (!SessionState.getInstance().selectedStateCode.isNullOrEmpty())
            inputData.stateCode = SessionState.getInstance().selectedStateCode
        if (!SessionState.getInstance().selectedCityId.isNullOrEmpty())
            inputData.cityId = SessionState.getInstance().selectedCityId

        RetrofitController.fetchProductDetailsByCategory(inputData, object : Callback<List<ProductsData>> {
            override fun onResponse(call: Call<List<ProductsData>>, response: Response<List<ProductsData>>) {
                isProductDataLoading = false
                if (isFinishing) {
                    return
                }
                closeView(findViewById(R.id.ad_category_progress_indicator))
                // MytimerTaskRunnable disables the keyword field while it reloads.
                findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view).isEnabled = true
                if (response.isSuccessful && response.body() != null) {
                    if (sortingChanged) {
                        productDataList.clear()
                        sortingChanged = false
                    }
                    productDataList.addAll(response.body()!!)
                    showProducts()
                }
            }

            override fun onFailure(call: Call<List<ProductsData>>, t: Throwable) {
                isProductDataLoading = false
                if (isFinishing) {
                    return
                }
                closeView(findViewById(R.id.ad_category_progress_indicator))
                findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view).isEnabled = true
                showProducts()
                Utility.showSnackBar(
                    findViewById(R.id.product_by_category_parent_layout),
                    LanguagePack.getString(getString(R.string.internet_issue)), this@ProductByCategoryActivity
                )
            }
        })
    }

    private fun showProducts() {
        val recyclerView = findViewById<RecyclerView>(R.id.product_by_category_recycler_view)
        if (productDataList.isEmpty()) {
            findViewById<LinearLayout>(R.id.no_my_products_frame).visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.no_my_products_frame).visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        if (recyclerView.adapter == null) {
            recyclerView.adapter = ProductCategoryItemAdapter(productDataList, this)
        } else {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onProductItemClicked(
        productId: String?,
        productName: String?,
        userName: String?,
        favoriteFlag: Boolean?,
        jobCategory: String
    ) {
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

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.product_by_category_back_image_view -> onBackPressed()
        }
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
