/*
 * Shows the nested sub list of one category and subcategory from AppConfigDetail.category, located
 * by positions taken from the launching intent's "bundle" extra. When an entry is tapped, the ids
 * go into a new bundle that is forwarded either to a product listing screen or to the title-entry
 * screen. If the title screen returns RESULT_OK, this activity also sets RESULT_OK and finishes,
 * so the result passes back to its own caller.
 */
package com.belreria.ae.uploadproduct.subcategoryselection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.appconfig.AppConfigDetail
import com.belreria.ae.dashboard.ProductByCategoryActivity
import com.belreria.ae.dashboard.ProductByJobCategoryActivity
import com.belreria.ae.uploadproduct.OnUploadCategorySelection
import com.belreria.ae.uploadproduct.categoryselection.UploadSubInSubCategoryAdapter
import com.belreria.ae.uploadproduct.postdetails.UploadSelectATitleActivity
import com.belreria.ae.utils.LanguagePack
import kotlinx.android.synthetic.main.activity_upload_sub_category_selection.*

// Lets the user pick a sub-subcategory, either for posting an ad or for searching by category
class UploadSubInSubCategorySelectionActivity : BylancerBuilderActivity(), OnUploadCategorySelection, View.OnClickListener {

    // Both positions index into AppConfigDetail.category and its subCategory list, are read in
    // initialize, and are reused in onCategorySelected, so the config must not change size in
    // between.
    var categoryPosition = 0
    var subcategoryPosition = 0
    val SPAN_COUNT = 2
    // Request code for the title screen, matched again in onActivityResult.
    var SELECT_TITLE_REQUEST: Int = 102
    var categoryId: String = ""
    var subcategoryId: String = ""
    var subSubcategoryId: String = ""
    // The value "action_post_search" routes to a listing screen; "action_post", the empty default
    // and any other value open the title screen.
    var  action_post_search:String = ""
    // Only "1" selects the job listing screen; the value comes from the incoming bundle.
    var jobCategoryFlag : String = "0"

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this ,  R.drawable.top_back_statusbar)
         return R.layout.activity_upload_sub_category_selection
    }

    override fun initialize(savedInstanceState: Bundle?) {
        sub_category_selection_title_text_view.text =
            LanguagePack.getString(getString(R.string.select_sub_category))
        sub_category_selection_sub_title_text_view.text =
            LanguagePack.getString(getString(R.string.choose_sub_category_in_upload))
        sub_category_selection_recycler_view.layoutManager = LinearLayoutManager(this )
        sub_category_selection_recycler_view.setHasFixedSize(false)
        // The adapter is set only when the config categories and the bundle extra are both
        // present.
        if (AppConfigDetail.category != null) {
            if(intent != null) {
                intent.getBundleExtra("bundle")?.let { bundle ->
                    categoryId = bundle.getString("selected_category_id")!!
                    subcategoryId = bundle.getString("selected_sub_category_id")!!
                    categoryPosition = bundle.getInt("selected_category_position")
                    subcategoryPosition = bundle.getInt("selected_sab_category_position")
                      action_post_search = bundle.getString("action_post_search","")
                    jobCategoryFlag =  bundle.getString("job_category","0")
                    val isActionPostSearchFlag =  bundle.getBoolean("action_post_search_flag",false)
                    val actionPostCategoryName =  bundle.getString("action_post_category_name","")
                    // When the flag is set, the passed category name replaces the title and the
                    // subtitle is hidden.
                    if(isActionPostSearchFlag)
                    {
                        sub_category_selection_title_text_view.text = actionPostCategoryName
                        sub_category_selection_sub_title_text_view.text = ""
                        sub_category_selection_sub_title_text_view.visibility = View.GONE
                    }

                    // Passing this as the OnUploadCategorySelection listener makes taps in the
                    // list call onCategorySelected.
                    sub_category_selection_recycler_view.adapter = UploadSubInSubCategoryAdapter(
                        AppConfigDetail.category!![categoryPosition].subCategory!![subcategoryPosition].sub!!,
                        this
                    )
                }
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Redraws the list each time the activity comes back to the foreground.
        sub_category_selection_recycler_view.adapter!!.notifyDataSetChanged()


    }

    override fun onCategorySelected(subCat: String, position: Int) {
        var bundle = Bundle()
        bundle.putInt(
            "selected_category_position", categoryPosition
        )
        bundle.putString("selected_sub_sub_category_id", subCat)
        bundle.putString("selected_category_id", categoryId)
        bundle.putString("selected_sub_category_id", subcategoryId)
        // Reads jobCategory from the tapped entry, so position 2 gives sub[2].jobCategory; the
        // routing below uses jobCategoryFlag instead.
        bundle.putString("job_category", AppConfigDetail.category!![categoryPosition].subCategory!![subcategoryPosition].sub!![position].jobCategory)
        // Empty keywords are passed, so the listing filters by the chosen category only.
        if(action_post_search == "action_post_search")
        {
            // Search by category
            bundle.putString("selected_keywords", "")
            // With jobCategoryFlag "1" the job listing opens, otherwise the general product
            // listing opens; neither waits for a result.
            if (jobCategoryFlag.equals("1")) {
                startActivity(ProductByJobCategoryActivity::class.java, false, bundle)
            } else {
                startActivity(ProductByCategoryActivity::class.java, false, bundle)
            }

        }else if (action_post_search == "action_post"){
            // Continue posting an ad
            startActivityForResult(UploadSelectATitleActivity::class.java , false , bundle, SELECT_TITLE_REQUEST)

        }else{
            // This does the same as the "action_post" branch.
            startActivityForResult(UploadSelectATitleActivity::class.java , false , bundle, SELECT_TITLE_REQUEST)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.close_sub_category_selection_image_view -> onBackPressed()
        }
    }

   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
         // Other request codes, and results that are not OK, leave this screen open.
         if (requestCode == SELECT_TITLE_REQUEST && resultCode == Activity.RESULT_OK) {
             setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
