package com.belreria.ae.uploadproduct.categoryselection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.appconfig.AppConfigDetail
import com.belreria.ae.dashboard.PopularCategoriesAdapter
import com.belreria.ae.dashboard.ProductByCategoryActivity
import com.belreria.ae.dashboard.ProductByJobCategoryActivity
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.uploadproduct.postdetails.UploadSelectATitleActivity
import com.belreria.ae.uploadproduct.subcategoryselection.UploadSubCategorySelectionActivity
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.categoryCount.category_count_reponse
import com.belreria.ae.webservices.productlist.ProductsData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * First step of both category pickers: posting an ad ("action_post_search" = "action_post", from
 * the upload tab) and browsing by category ("action_post_search", from the dashboard's "view all").
 * It lists the categories of the app config. A category with sub-categories goes on to
 * UploadSubCategorySelectionActivity; one without goes straight to the title step (posting) or to
 * the product list (browsing). When the posting chain ends with RESULT_OK, this screen closes too.
 */
class UploadCategorySelectionActivity : BylancerBuilderActivity(), View.OnClickListener {

    val SPAN_COUNT = 3
    var SELECT_CATEGORY_REQUEST: Int = 102
    var action_post_search: String = ""
    var isActionPostSearchFlag: Boolean = false

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_upload_category_selection
    }

    override fun initialize(savedInstanceState: Bundle?) {
        intent.getBundleExtra("bundle")?.let { bundle ->
            action_post_search = bundle.getString("action_post_search", "")
            isActionPostSearchFlag = bundle.getBoolean("action_post_search_flag", false)
            // The ad being edited, or null for a new ad (the upload tab passes null).
            // UploadProductDetail reads it back from AppConstants to decide between editing and
            // posting.
            if (bundle.containsKey("ad_id")) {
                AppConstants.setDataModel(bundle.getSerializable("ad_id") as ProductsData?)
            }
        }
        findViewById<AppCompatTextView>(R.id.category_selection_title_text_view).text =
            if (isActionPostSearchFlag) LanguagePack.getString("key_buy_sell")
            else LanguagePack.getString(getString(R.string.place_ad))
        findViewById<View>(R.id.close_category_selection_image_view).setOnClickListener(this)

        val recyclerView = findViewById<RecyclerView>(R.id.category_recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, SPAN_COUNT)
        recyclerView.setHasFixedSize(false)
        if (AppConfigDetail.category != null) {
            recyclerView.adapter = PopularCategoriesAdapter(
                AppConfigDetail.category,
                this,
                object : OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        onCategorySelected(position)
                    }

                    override fun onItemLongClick(view: View, position: Int) {}
                })
            // Browsing shows each tile's number of ads, as the dashboard's grid does.
            if (isActionPostSearchFlag) {
                fetchCategoryCount(recyclerView)
            }
        }
    }

    private fun fetchCategoryCount(recyclerView: RecyclerView) {
        val categories = AppConfigDetail.category!!
        RetrofitController.fetchcounterList(categories.joinToString(",") { it.id!! }, "0", "0", "0",
            object : Callback<category_count_reponse> {
                override fun onResponse(call: Call<category_count_reponse>, response: Response<category_count_reponse>) {
                    val items = response.body()?.items
                    if (isFinishing || !response.isSuccessful || items == null) {
                        return
                    }
                    // One count per id sent, in the same order.
                    for ((category, item) in categories.zip(items)) {
                        category.count = item.count ?: 0
                    }
                    recyclerView.adapter?.notifyDataSetChanged()
                }

                override fun onFailure(call: Call<category_count_reponse>, t: Throwable) {}
            })
    }

    private fun onCategorySelected(position: Int) {
        if (position < 0) {
            return
        }
        val category = AppConfigDetail.category!![position]
        val bundle = Bundle()
        bundle.putString("selected_category_id", category.id)
        bundle.putInt("selected_category_position", position)
        bundle.putString("job_category", category.jobCategory)
        if (category.subCategory.isNullOrEmpty()) {
            bundle.putString("selected_sub_category_id", "0")
            bundle.putString("selected_sub_sub_category_id", "0")
            if (action_post_search == "action_post_search") {
                // Browse the category's ads
                bundle.putString("selected_keywords", "")
                if ("1" == category.jobCategory) {
                    startActivity(ProductByJobCategoryActivity::class.java, false, bundle)
                } else {
                    startActivity(ProductByCategoryActivity::class.java, false, bundle)
                }
            } else {
                // Continue posting an ad
                startActivityForResult(UploadSelectATitleActivity::class.java, false, bundle, SELECT_CATEGORY_REQUEST)
            }
        } else {
            bundle.putString("action_post_search", action_post_search)
            bundle.putBoolean("action_post_search_flag", isActionPostSearchFlag)
            bundle.putString("action_post_category_name", category.name)
            startActivityForResult(UploadSubCategorySelectionActivity::class.java, false, bundle, SELECT_CATEGORY_REQUEST)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.close_category_selection_image_view -> onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The ad was posted further down the chain, so the picker closes as well.
        if (requestCode == SELECT_CATEGORY_REQUEST && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
