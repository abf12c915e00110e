/*
 * Second step of the category picker, shared by posting an ad and browsing by category. initialize
 * reads what the first screen put in the "bundle" extra and lists the sub-categories of the cached
 * app-config category at that position. A tap on a sub-category that has its own sub-list goes one
 * level deeper. A tap on one without goes to the product list when browsing, or to the title step
 * when posting. When a screen further down the chain returns RESULT_OK, this screen returns
 * RESULT_OK too and closes, so the result climbs back up to the first picker.
 */
package com.belreria.ae.uploadproduct.subcategoryselection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.appconfig.AppConfigDetail
import com.belreria.ae.dashboard.ProductByCategoryActivity
import com.belreria.ae.dashboard.ProductByJobCategoryActivity
import com.belreria.ae.uploadproduct.OnUploadCategorySelection
import com.belreria.ae.uploadproduct.categoryselection.UploadSubCategoryAdapter
import com.belreria.ae.uploadproduct.postdetails.UploadSelectATitleActivity
import com.belreria.ae.utils.LanguagePack

// Lets the user pick a sub-category, either for posting an ad or for searching by category
class UploadSubCategorySelectionActivity : BylancerBuilderActivity(), OnUploadCategorySelection, View.OnClickListener {

    var categoryPosition = 0
    /**
     * Both the sub-sub-category picker and the title step are started with this one code. A
     * RESULT_OK from either of them closes this screen.
     */
    var SELECT_SUB_CATEGORY_REQUEST: Int = 102
    var categoryId: String = ""
    /**
     * Only the exact value "action_post_search" means browsing. Anything else, including an empty
     * string when the key is absent, is handled as posting.
     */
    var action_post_search: String = ""
    var isActionPostSearchFlag: Boolean = false
    var actionPostCategoryName: String = ""
    /**
     * This is the parent category's job flag, where "1" marks a job category. It stays "0" when
     * the bundle does not carry it.
     */
    var jobCategoryFlag: String = "0"

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_upload_sub_category_selection
    }

    override fun initialize(savedInstanceState: Bundle?) {
        val titleTextView = findViewById<TextView>(R.id.sub_category_selection_title_text_view)
        val subTitleTextView = findViewById<TextView>(R.id.sub_category_selection_sub_title_text_view)
        val recyclerView = findViewById<RecyclerView>(R.id.sub_category_selection_recycler_view)
        titleTextView.text = LanguagePack.getString(getString(R.string.select_sub_category))
        subTitleTextView.text = LanguagePack.getString(getString(R.string.choose_sub_category_in_upload))
        findViewById<View>(R.id.close_sub_category_selection_image_view).setOnClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(false)
        // With no app config or no "bundle" extra, no adapter is set and the list stays empty.
        if (AppConfigDetail.category != null) {
            intent.getBundleExtra("bundle")?.let { bundle ->
                categoryId = bundle.getString("selected_category_id", "")
                categoryPosition = bundle.getInt("selected_category_position")
                action_post_search = bundle.getString("action_post_search", "")
                isActionPostSearchFlag = bundle.getBoolean("action_post_search_flag", false)
                actionPostCategoryName = bundle.getString("action_post_category_name", "")
                jobCategoryFlag = bundle.getString("job_category", "0")
                // When browsing, the header shows the parent category's name in place of the
                // generic title, and the subtitle is hidden.
                if (isActionPostSearchFlag) {
                    titleTextView.text = actionPostCategoryName
                    subTitleTextView.text = ""
                    subTitleTextView.visibility = View.GONE
                }
                // The position indexes straight into the cached config, so it must match the list
                // the previous screen showed.
                recyclerView.adapter = UploadSubCategoryAdapter(
                    AppConfigDetail.category!![categoryPosition].subCategory!!,
                    this
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The adapter disables a card when it is tapped; binding again makes it tappable when the
        // user comes back.
        findViewById<RecyclerView>(R.id.sub_category_selection_recycler_view).adapter?.notifyDataSetChanged()
    }

    /**
     * subCat is the id the adapter reports, and position indexes the same subCategory list. For
     * example, position 2 is the third sub-category of the category at categoryPosition.
     */
    override fun onCategorySelected(subCat: String, position: Int) {
        val subCategory = AppConfigDetail.category!![categoryPosition].subCategory!![position]
        val bundle = Bundle()
        bundle.putInt("selected_category_position", categoryPosition)
        bundle.putString("selected_category_id", categoryId)
        bundle.putString("selected_sub_category_id", subCat)
        if (!subCategory.sub.isNullOrEmpty()) {
            // One more level: the sub-sub-category picker reads the position under the key
            // "selected_sab_category_position" and routes on the category's job flag.
            bundle.putInt("selected_sab_category_position", position)
            bundle.putString("action_post_search", action_post_search)
            bundle.putBoolean("action_post_search_flag", isActionPostSearchFlag)
            bundle.putString("job_category", jobCategoryFlag)
            bundle.putString("action_post_category_name", subCategory.name)
            startActivityForResult(UploadSubInSubCategorySelectionActivity::class.java, false, bundle, SELECT_SUB_CATEGORY_REQUEST)
            return
        }
        // A leaf sub-category has no third level, so "0" is sent as the sub-sub-category id.
        bundle.putString("selected_sub_sub_category_id", "0")
        // The bundle carries the sub-category's own job flag. The choice of list screen below uses
        // jobCategoryFlag, which came from the parent category.
        bundle.putString("job_category", subCategory.jobCategory)
        if (action_post_search == "action_post_search") {
            // Search by category
            bundle.putString("selected_keywords", "")
            // For example, a parent category flagged "1" opens the job list even if this
            // sub-category's own flag is "0".
            if (jobCategoryFlag.equals("1")) {
                startActivity(ProductByJobCategoryActivity::class.java, false, bundle)
            } else {
                startActivity(ProductByCategoryActivity::class.java, false, bundle)
            }
        } else {
            // Continue posting an ad
            startActivityForResult(UploadSelectATitleActivity::class.java, false, bundle, SELECT_SUB_CATEGORY_REQUEST)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.close_sub_category_selection_image_view -> onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The ad was posted further down the chain, so this picker closes as well and passes the
        // result on.
        if (requestCode == SELECT_SUB_CATEGORY_REQUEST && resultCode == Activity.RESULT_OK) {
            // The result carries no data; the caller only checks the result code.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
