/*
 * Shows a category grid: it fetches the categories for the session language, fills a three-column
 * grid and opens a company list when a tile is tapped. The search icon opens up to three stacked
 * full-screen dialogs for category, sub-category and sub-sub-category. Each list starts with an
 * "All" row, so row p maps to source index p-1. The typed text is kept in the shared searchText
 * field and copied into the dialogs opened earlier. It goes to ProductByCategoryActivity as
 * selected_keywords along with the chosen ids, where "0" means none. Picks made below the top
 * level also save a continue-browsing entry.
 */
package com.belreria.ae.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belreria.ae.R
import com.belreria.ae.alarm.NotificationMessagesActivity
import com.belreria.ae.appconfig.AppConfigDetail
import com.belreria.ae.appconfig.SubCat
import com.belreria.ae.appconfig.SubCategory
import com.belreria.ae.dashboard.CompaniesListActivity
import com.belreria.ae.dashboard.CompanyCategoryItemModel
import com.belreria.ae.dashboard.DashboardSearchItemModel
import com.belreria.ae.dashboard.OnSearchItemClickListener
import com.belreria.ae.dashboard.ProductByCategoryActivity
import com.belreria.ae.dashboard.SearchCategoryAdapter
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.login.LoginRequiredActivity
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.LazyProductLoading
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.initScrollListener
import com.belreria.ae.webservices.RetrofitController

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uz.jamshid.library.IGRefreshLayout

/**
 * Holds the grid and three search-dialog levels. Dialog fields are set only when their level is
 * opened, and the deeper levels dereference the shallower ones with !!, so a level is only reached
 * from the click handler of the level above it.
 */
class CategoryPageFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in initialize(); the scroll listener and the response callback both dereference it
     * with !!, so they rely on that having run first.
     */
    var category_recycler_view: RecyclerView? = null
    var categoryPageAdapter: CategoryPageAdapter? = null
    /**
     * One list instance is handed to CategoryPageAdapter. It is cleared and refilled in place
     * rather than replaced, so the adapter keeps seeing the current data after
     * notifyDataSetChanged().
     */
    var categoryList: ArrayList<CompanyCategoryItemModel.Data>? = ArrayList()
    /**
     * Set by the scroll listener before it bumps productPageNumber; while it is true, further
     * scroll callbacks leave the page number alone.
     */
    var isProductDataLoading = false
    /**
     * Counts up by one each time the scroll listener's threshold is met while no load is flagged.
     */
    var productPageNumber = 1
    var lastProductPageNumber = 1
    var iv_search_header: AppCompatImageView? = null
    /**
     * Top-level search dialog. The sub-level dialogs dismiss it and write into its search field,
     * so it must already exist when they are used.
     */
    var dialog: Dialog? = null
    /**
     * Second-level dialog listing a category's sub-categories; the third level writes into its
     * search field and dismisses it.
     */
    var subCateDialog: Dialog? = null
    /**
     * Third-level dialog listing the sub-sub-categories of one sub-category.
     */
    var subSubDialog: Dialog? = null
    /**
     * Search text shared by all three dialogs. Each watcher overwrites it, the close icons reset
     * it to empty, and it is sent as selected_keywords with every navigation.
     */
    var searchText = ""

    /**
     * Inflates the category page layout without attaching it; all view lookups happen later, once
     * getView() is non-null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_category_page, container, false)
        return view
    }

    /**
     * Registers this fragment with AppConstants and wires the page. initialize() must come before
     * the scroll listener setup, because it assigns category_recycler_view, which that setup
     * dereferences with !!.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppConstants.setCategoryPageFragment(this)
        initialize()
        initializingRecyclerViewScrollListener()
    }

    /**
     * Starts an endless spin on the progress view: one 0 to 360 degree turn every 600 ms, pivoting
     * on the view's own center (0.5, 0.5 relative to itself).
     */
    private fun setUpPullToRefresh() {
        val rotate2 = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate2.duration = 600
        rotate2.repeatCount = Animation.INFINITE
        view!!.findViewById<MyView>(R.id.category_progressBar).startAnimation(rotate2)
    }

    /**
     * Attaches a LazyProductLoading callback to the grid that is given the current visible item
     * position.
     */
    private fun initializingRecyclerViewScrollListener() {
        category_recycler_view!!.initScrollListener(object : LazyProductLoading {
            override fun onProductLoadRequired(currentVisibleItem: Int) {
                // Fires when the visible position is within 8 of the end and the list holds at
                // least 9 items. For example, with 20 items a position of 12 or more qualifies (20
                // - 8 = 12), while a list of 8 items never does.
                if (currentVisibleItem >= categoryList?.size!! - 8 && categoryList?.size!! >= 9 && !isProductDataLoading && categoryList != null) {
                    isProductDataLoading = true
                    productPageNumber++
                }
            }
        })
    }

    /**
     * Builds and shows the top search dialog. Its rows are "All" followed by every category name
     * from AppConfigDetail, and the search field feeds searchText.
     */
    fun showItemSearchBar1() {
        dialog =
            Dialog(context!!, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        // Dims what lies behind the dialog to 20 percent. The attributes are copied, edited and
        // reassigned, and FLAG_DIM_BEHIND is what makes dimAmount take effect.
        val windowBg: WindowManager.LayoutParams = dialog!!.window!!.attributes
        windowBg.dimAmount = 0.2f
        dialog!!.window!!.attributes = windowBg
        dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog!!.setContentView(R.layout.search_dialog_fragment)
        // SOFT_INPUT_ADJUST_NOTHING keeps the keyboard from resizing or panning the dialog layout.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        val constraintLayout = dialog!!.findViewById(R.id.clSearchDialog) as ConstraintLayout
        val imgBack = dialog!!.findViewById(R.id.dialog_back) as AppCompatImageView
        val backLayout = dialog!!.findViewById(R.id.backLayout) as RelativeLayout
        imgBack.setOnClickListener { dialog!!.dismiss() }

        // Lays out the dialog body and its back bar right-to-left only when the session direction
        // is exactly "rtl"; every other value gets left-to-right.
        if ("rtl" == SessionState.getInstance().selectedLanguageDirection) {
            constraintLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            backLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            constraintLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            backLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        // Category Data
        val categories: MutableList<DashboardSearchItemModel> = ArrayList()
        // If AppConfigDetail has no categories, the list stays empty and the dialog shows only the
        // search field. Category names are dereferenced with !!, so each one must be non-null.
        if (AppConfigDetail.getCategory() != null) {
            categories.clear()
            val all = LanguagePack.getString("All")
            categories.add(DashboardSearchItemModel(all))
            for (category in AppConfigDetail.getCategory()!!) {
                categories.add(DashboardSearchItemModel(category.name!!))
            }
        }

        val revealRecycler = dialog!!.findViewById(R.id.dashboardSeachRecyclerView) as RecyclerView
        val ivClose = dialog!!.findViewById(R.id.ivClose) as AppCompatImageView
        val edtSearch = dialog!!.findViewById(R.id.edtSearch) as AppCompatEditText
        edtSearch.hint = LanguagePack.getString("What are you looking for?")
        // The close icon clears both the field and searchText; the watcher below would also reset
        // searchText on the clear.
        ivClose.setOnClickListener {
            edtSearch.text!!.clear()
            searchText = ""
        }
        revealRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        revealRecycler.setHasFixedSize(false)
        revealRecycler.isNestedScrollingEnabled = false
        val mOnCarItemClickListener: OnSearchItemClickListener = object : OnSearchItemClickListener {
            override fun onSearchItemClicked(item: DashboardSearchItemModel?, position: Int?) {
                // Position 0 is the "All" entry
                var id: String? = "0"
                // Maps the row to a category id. For example, row 3 reads
                // AppConfigDetail.getCategory()[2].id, and row 0 gives "0".
                if (position == 0) {
                    id = "0"
                } else {
                    id = AppConfigDetail.getCategory()?.get(position!! - 1)?.id!!
                }
                // "All" closes the dialog and opens the product list with every id set to "0" and
                // only the keywords as a filter.
                if (id == "0") {
                    dialog!!.dismiss()
                    val bundle = Bundle()
                    bundle.putString("selected_category_id", "0")
                    bundle.putString("selected_sub_category_id", "0")
                    bundle.putString("selected_sub_sub_category_id", "0")
                    bundle.putString("selected_keywords", "" + searchText)
                    val intent = Intent(activity!!, ProductByCategoryActivity::class.java)
                    activity?.startActivity(intent.putExtra("bundle", bundle))
                } else {
                    // A category with sub-categories opens the second-level dialog on top of this
                    // one, which is left open. It passes the category's sub-category list, id,
                    // name and picture, read from the same index p-1.
                    if (AppConfigDetail.getCategory()!![position!! - 1].subCategory!!.size > 0) {
                        showSubCategoryInSearchBar1(
                            context!!,
                            AppConfigDetail.getCategory()?.get(position - 1)?.subCategory,
                            AppConfigDetail.getCategory()?.get(position - 1)?.id,
                            AppConfigDetail.getCategory()?.get(position - 1)?.name,
                            AppConfigDetail.getCategory()?.get(position - 1)?.picture
                        )
                    } else {
                        // A category with no sub-categories goes straight to the product list,
                        // filtered by its id alone.
                        val bundle = Bundle()
                        dialog!!.dismiss()
                        bundle.putString("selected_category_id", "" + id)
                        bundle.putString("selected_sub_category_id", "0")
                        bundle.putString("selected_sub_sub_category_id", "0")
                        bundle.putString("selected_keywords", "" + searchText)
                        val intent = Intent(activity!!, ProductByCategoryActivity::class.java)
                        activity?.startActivity(intent.putExtra("bundle", bundle))
                    }
                }
            }
        }
        // The same list is passed as both adapter arguments.
        val adapter = SearchCategoryAdapter(categories, categories, mOnCarItemClickListener)
        revealRecycler.adapter = adapter
        // Only onTextChanged does work: it stores every edit in searchText, so whichever row is
        // tapped next carries the latest text.
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchText = s.toString()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Shows the dialog only if it is not already showing and the fragment's Activity is not
        // finishing. The cast assumes the fragment's context is an Activity.
        if (!dialog!!.isShowing && !(context as Activity).isFinishing) {
            dialog!!.show()
        }
    }

    /**
     * Second search level. If any of subCategory, categoryId, categoryName or iconUrl is null, the
     * list and search wiring below are skipped, and the dialog still shows with only its back and
     * close controls working.
     */
    fun showSubCategoryInSearchBar1(
        context: Context,
        subCategory: List<SubCategory>?,
        categoryId: String?,
        categoryName: String?,
        iconUrl: String?
    ) {
        // The dialog uses the fragment's context. The context parameter is used for the list
        // layout, the preferences and the show check.
        subCateDialog =
            Dialog(this.context!!, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        val windowBg: WindowManager.LayoutParams = subCateDialog!!.window!!.attributes
        windowBg.dimAmount = 0.2f
        subCateDialog!!.window!!.attributes = windowBg
        subCateDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        subCateDialog!!.setContentView(R.layout.search_dialog_fragment)
        val imgBack = subCateDialog!!.findViewById(R.id.dialog_back) as AppCompatImageView
        val backLayout = subCateDialog!!.findViewById(R.id.backLayout) as RelativeLayout
        // Back dismisses only this level, which leaves the top dialog visible beneath it.
        imgBack.setOnClickListener { subCateDialog!!.dismiss() }
        subCateDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        val constraintLayout = subCateDialog!!.findViewById(R.id.clSearchDialog) as ConstraintLayout
        if ("rtl" == SessionState.getInstance().selectedLanguageDirection) {
            constraintLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            backLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            constraintLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            backLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        if (subCategory != null && categoryId != null && categoryName != null && iconUrl != null) {
            // Category Data
            val categories: MutableList<DashboardSearchItemModel> = ArrayList()
            categories.clear()
            val all = LanguagePack.getString("All")
            categories.add(DashboardSearchItemModel(all))
            // Sub-category names are passed through LanguagePack for display. Selection still goes
            // by row index, not by the shown text.
            for (category in subCategory) {
                val LocalName = LanguagePack.getString(category.name)
                categories.add(DashboardSearchItemModel(LocalName))
            }

            val revealRecycler = subCateDialog!!.findViewById(R.id.dashboardSeachRecyclerView) as RecyclerView
            val edtSearch = subCateDialog!!.findViewById(R.id.edtSearch) as AppCompatEditText
            edtSearch.hint = LanguagePack.getString("What are you looking for?")
            val ivClose = subCateDialog!!.findViewById(R.id.ivClose) as AppCompatImageView
            ivClose.setOnClickListener {
                edtSearch.text!!.clear()
                searchText = ""
            }
            // Typing here updates searchText and copies the text into the top dialog's field,
            // whose own watcher then sets searchText again to the same value. This keeps both
            // levels in step when the user backs out.
            edtSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    searchText = s.toString()
                    dialog!!.findViewById<AppCompatEditText>(R.id.edtSearch).setText(s.toString())
                }

                override fun afterTextChanged(s: Editable) {}
            })
            // Runs after the watcher is attached, so the current text is shown here and also
            // written back into the top dialog.
            edtSearch.setText("" + searchText)
            revealRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            revealRecycler.setHasFixedSize(false)
            revealRecycler.isNestedScrollingEnabled = false
            val mOnCarItemClickListener: OnSearchItemClickListener = object : OnSearchItemClickListener {
                override fun onSearchItemClicked(item: DashboardSearchItemModel?, position: Int?) {
                    // Every tap, including "All" and rows that only open a deeper level, records a
                    // continue-browsing entry. The text is "category name | row title", with the
                    // category id, icon URL, and the sub-category id ("0" for "All").
                    SessionState.getInstance().setContinueBrowsingText("$categoryName | ${item!!.title!!}")
                    SessionState.getInstance().setContinueBrowsingCategoryId(categoryId)
                    SessionState.getInstance().setContinueBrowsingImage(iconUrl)
                    SessionState.getInstance().setContinueBrowsingSubCategoryId(if (position==0){"0"} else {subCategory[position!!-1].id!!})

                    // Persists the four continue-browsing values just set, reading them back from
                    // SessionState, under their PREFERENCES keys.
                    SessionState.getInstance().saveValuesToPreferences(context, AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_TEXT.toString(),SessionState.getInstance().getContinueBrowsingText())
                    SessionState.getInstance().saveValuesToPreferences(context, AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_CATEGORY_ID.toString(),SessionState.getInstance().getContinueBrowsingCategoryId())
                    SessionState.getInstance().saveValuesToPreferences(context, AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_SUB_CATEGORY_ID.toString(),SessionState.getInstance().getContinueBrowsingSubCategoryId())
                    SessionState.getInstance().saveValuesToPreferences(context, AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_IMAGE.toString(),SessionState.getInstance().getContinueBrowsingImage())

                    // Position 0 is the "All" entry
                    var selectedSubCategoryId: String? = if (position == 0) {
                        "0"
                    } else {
                        subCategory[position - 1].id!!
                    }
                    // "All" at this level opens the product list of the chosen category, with
                    // sub-category and sub-sub-category ids set to "0".
                    if (selectedSubCategoryId == "0") {
                        subCateDialog!!.dismiss()
                        dialog!!.dismiss()
                        val bundle = Bundle()
                        bundle.putString("selected_category_id", "" + categoryId)
                        bundle.putString("selected_sub_category_id", "0")
                        bundle.putString("selected_sub_sub_category_id", "0")
                        bundle.putString("selected_keywords", "" + searchText)
                        val intent = Intent(activity!!, ProductByCategoryActivity::class.java)
                        activity?.startActivity(intent.putExtra("bundle", bundle))
                    } else {
                        if (subCategory.isNotEmpty()) {
                            var subCategoryCount = 0
                            // A sub-category whose sub list is null counts as having none: the !!
                            // throws, the exception is swallowed and the count stays 0, so the row
                            // opens the product list directly.
                            try {
                                subCategoryCount = subCategory[position-1].sub!!.size
                            }catch (e:Exception){}
                            // Sub-categories with children open the third level, passing the
                            // chosen sub-category's id, name and picture. Those become the
                            // categoryName and iconUrl recorded there.
                            if (subCategoryCount > 0) {
                                showSubSubCategoryInSearchBar1(
                                    context,
                                    subCategory.get(position - 1).sub,
                                    categoryId,
                                    subCategory.get(position - 1).id,
                                    subCategory.get(position - 1).name,
                                    subCategory.get(position - 1).picture
                                )
                            } else {
                                // A leaf sub-category closes both dialogs and opens the product
                                // list with the category and sub-category ids, and
                                // sub-sub-category "0".
                                val bundle = Bundle()
                                subCateDialog!!.dismiss()
                                dialog!!.dismiss()
                                bundle.putString("selected_category_id", "" + categoryId)
                                bundle.putString(
                                    "selected_sub_category_id",
                                    if (position == 0) "0" else subCategory.get(position-1).id!!
                                )
                                bundle.putString("selected_sub_sub_category_id", "0")
                                bundle.putString("selected_keywords", "" + searchText)
                                val intent = Intent(activity!!, ProductByCategoryActivity::class.java)
                                activity?.startActivity(intent.putExtra("bundle", bundle))
                            }
                        }
                    }
                }
            }
            val adapter = SearchCategoryAdapter(categories, categories, mOnCarItemClickListener)
            revealRecycler.adapter = adapter
        }
        // Same show guard as the top dialog, but the cast applies to the context parameter, which
        // must be an Activity.
        if (!subCateDialog!!.isShowing && !(context as Activity).isFinishing) {
            subCateDialog!!.show()
        }
    }

    /**
     * Third and last search level: every row leads to the product list. The same four-way null
     * check as the second level decides whether the list is built.
     */
    fun showSubSubCategoryInSearchBar1(
        context: Context,
        subCategory: List<SubCat>?,
        categoryId: String?,
        subcategoryId: String?,
        categoryName: String?,
        iconUrl: String?
    ) {
        subSubDialog = Dialog(
            this.context!!,
            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
        )
        val windowBg: WindowManager.LayoutParams = subSubDialog!!.window!!.attributes
        windowBg.dimAmount = 0.2f
        subSubDialog!!.window!!.attributes = windowBg
        subSubDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        subSubDialog!!.setContentView(R.layout.search_dialog_fragment)
        subSubDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        val imgBack = subSubDialog!!.findViewById(R.id.dialog_back) as AppCompatImageView
        val backLayout = subSubDialog!!.findViewById(R.id.backLayout) as RelativeLayout
        // Back dismisses only this level, returning to the sub-category list.
        imgBack.setOnClickListener { subSubDialog!!.dismiss() }
        val constraintLayout = subSubDialog!!.findViewById(R.id.clSearchDialog) as ConstraintLayout
        if ("rtl" == SessionState.getInstance().selectedLanguageDirection) {
            constraintLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            backLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            constraintLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            backLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        val edtSearch = subSubDialog!!.findViewById(R.id.edtSearch) as AppCompatEditText
        edtSearch.hint = LanguagePack.getString("What are you looking for?")
        val ivClose = subSubDialog!!.findViewById(R.id.ivClose) as AppCompatImageView
        ivClose.setOnClickListener {
            edtSearch.text!!.clear()
            searchText = ""
        }
        // Edits here update searchText and are copied into the second-level and top-level fields,
        // so all three stay the same. Both of those dialogs must exist.
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchText = s.toString()
                subCateDialog!!.findViewById<AppCompatEditText>(R.id.edtSearch).setText(s.toString())
                dialog!!.findViewById<AppCompatEditText>(R.id.edtSearch).setText(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Set after the watcher is attached, so the current text is pushed up into both earlier
        // dialogs as well.
        edtSearch.setText("" + searchText)
        if (subCategory != null && categoryId != null && categoryName != null && iconUrl != null) {
            // Category Data
            val categories: MutableList<DashboardSearchItemModel> = ArrayList()
            categories.clear()
            val all = LanguagePack.getString("All")
            categories.add(DashboardSearchItemModel(all))
            // Sub-sub-category names are localized for display; selection still uses the row
            // index.
            for (category in subCategory) {
                val LocalName = LanguagePack.getString(category.name)
                categories.add(DashboardSearchItemModel(LocalName))
            }

            val revealRecycler = subSubDialog!!.findViewById(R.id.dashboardSeachRecyclerView) as RecyclerView
            val edtSearch2 = subSubDialog!!.findViewById(R.id.edtSearch) as AppCompatEditText
            edtSearch2.hint = LanguagePack.getString("What are you looking for?")
            revealRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            revealRecycler.setHasFixedSize(false)
            revealRecycler.isNestedScrollingEnabled = false
            val mOnCarItemClickListener1: OnSearchItemClickListener = object : OnSearchItemClickListener {
                override fun onSearchItemClicked(item: DashboardSearchItemModel?, position: Int?) {
                    // Records continue browsing with categoryName, which here holds the
                    // sub-category's name, and the sub-category id this level was opened for. That
                    // id is recorded whichever row is tapped.
                    SessionState.getInstance().setContinueBrowsingText("$categoryName | ${item!!.title!!}")
                    SessionState.getInstance().setContinueBrowsingCategoryId(categoryId)
                    SessionState.getInstance().setContinueBrowsingImage(iconUrl)
                    SessionState.getInstance().setContinueBrowsingSubCategoryId(subcategoryId)

                    SessionState.getInstance().saveValuesToPreferences(context, AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_TEXT.toString(),SessionState.getInstance().getContinueBrowsingText())
                    SessionState.getInstance().saveValuesToPreferences(context, AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_CATEGORY_ID.toString(),SessionState.getInstance().getContinueBrowsingCategoryId())
                    SessionState.getInstance().saveValuesToPreferences(context, AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_SUB_CATEGORY_ID.toString(),SessionState.getInstance().getContinueBrowsingSubCategoryId())
                    SessionState.getInstance().saveValuesToPreferences(context, AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_IMAGE.toString(),SessionState.getInstance().getContinueBrowsingImage())

                    // Position 0 is the "All" entry
                    val selectedSubSubCategoryId: String? = if (position == 0) {
                        "0"
                    } else {
                        val category = subCategory[position!! - 1]
                        category.id!!
                    }
                    // All three dialogs are dismissed before the product list opens, so returning
                    // lands on the category grid.
                    subCateDialog!!.dismiss()
                    dialog!!.dismiss()
                    subSubDialog!!.dismiss()
                    // The bundle always carries the category and sub-category ids. Only
                    // selected_sub_sub_category_id depends on the row: "0" for "All", otherwise
                    // the chosen id.
                    if (selectedSubSubCategoryId == "0") {
                        val bundle = Bundle()
                        bundle.putString("selected_category_id", "" + categoryId)
                        bundle.putString("selected_sub_category_id", subcategoryId)
                        bundle.putString("selected_sub_sub_category_id", "0")
                        bundle.putString("selected_keywords", "" + searchText)
                        val intent = Intent(activity!!, ProductByCategoryActivity::class.java)
                        activity?.startActivity(intent.putExtra("bundle", bundle))
                    } else {
                        if (subCategory.isNotEmpty()) {
                            val bundle = Bundle()
                            bundle.putString("selected_category_id", "" + categoryId)
                            bundle.putString("selected_sub_category_id", subcategoryId)
                            bundle.putString(
                                "selected_sub_sub_category_id", if (position == 0) "0" else subCategory[position - 1].id!!
                            )
                            bundle.putString("selected_keywords", "" + searchText)
                            val intent = Intent(activity!!, ProductByCategoryActivity::class.java)
                            activity?.startActivity(intent.putExtra("bundle", bundle))
                        }
                    }
                    subSubDialog!!.dismiss()
                }
            }
            val adapter = SearchCategoryAdapter(categories, categories, mOnCarItemClickListener1)
            revealRecycler.adapter = adapter
        }
        if (!subSubDialog!!.isShowing && !(context as Activity).isFinishing) {
            subSubDialog!!.show()
        }
    }

    /**
     * Looks up the header views and the grid, starts the spinner, wires the search, back and
     * notification icons, and starts the category request.
     */
    fun initialize() {
        category_recycler_view = view!!.findViewById(R.id.category_recycler_view)

        iv_search_header = view!!.findViewById(R.id.iv_search_header)
        // A two-column grid is set here; the three-column manager assigned below replaces it, so
        // the grid shows three columns.
        val gridLayoutManager = GridLayoutManager(activity!!, 2)
        category_recycler_view!!.layoutManager = gridLayoutManager
        category_recycler_view!!.setHasFixedSize(false)

        setUpPullToRefresh()

        iv_search_header?.setOnClickListener { showItemSearchBar1() }
        if (category_recycler_view != null) {
            category_recycler_view!!.layoutManager = GridLayoutManager(activity, 3)
        }
        if (category_recycler_view != null) {
            category_recycler_view!!.setHasFixedSize(false)
        }
        getCategoryList_2()

        // The drawer icon acts as back on the dashboard activity that Utility returns.
        view!!.findViewById<AppCompatImageView>(R.id.iv_drawer_header).setOnClickListener {
            Utility.getDashboardActivity().onBackPressed()
        }
        // A logged-in user has the dashboard's badge counter hidden before the notifications
        // screen opens. Anyone else is sent to the login-required screen and the badge is left as
        // is.
        view!!.findViewById<AppCompatImageView>(R.id.iv_notification_header)?.setOnClickListener {
            if (SessionState.getInstance().isLoggedIn()) {
                Utility.getDashboardFragment().getView()!!.findViewById<AppCompatTextView>(R.id.badgeCounter).visibility = View.GONE
                val intent= Intent(activity,NotificationMessagesActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(activity, LoginRequiredActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Shows the progress indicator and requests categories for the session language. Both
     * callbacks return at once if the fragment's view is gone by the time the response arrives.
     */
    fun getCategoryList_2() {
        showView(view!!.findViewById(R.id.category_progress_indicator) as View)
        RetrofitController.getCategoryList(
            SessionState.getInstance().selectedLanguageCode,
            object : Callback<CompanyCategoryItemModel> {

                // On failure the pull-to-refresh layout and indicator are hidden and any refresh
                // spinner is stopped. The list keeps whatever it held before.
                override fun onFailure(call: Call<CompanyCategoryItemModel>, t: Throwable) {
                    if (view == null) return
                    view!!.findViewById<RelativeLayout>(R.id.category_pulltoRefreshLayout).visibility = View.GONE
                    closeView(view!!.findViewById<View>(R.id.category_progress_indicator))
                    view!!.findViewById<IGRefreshLayout?>(R.id.offer_pull_to_refresh)
                        ?.setRefreshing(false)
                }

                override fun onResponse(call: Call<CompanyCategoryItemModel>, response: Response<CompanyCategoryItemModel>?) {
                    if (view == null) return
                    // Only a successful response with a body changes the screen. A null, failed or
                    // empty response returns without hiding the indicator.
                    if (response != null) {
                        if (response.isSuccessful) {
                            if (response.body() != null) {
                                closeView(view!!.findViewById<View>(R.id.category_progress_indicator))
                                view!!.findViewById<RelativeLayout>(R.id.category_pulltoRefreshLayout).visibility = View.GONE
                                //set the recyclerview adapter here
                                if (categoryList != null) {
                                    // Each load replaces what an earlier view's load put there.
                                    categoryList!!.clear()
                                    // Throws if the body's data is null. That happens after the
                                    // indicator has already been hidden.
                                    categoryList!!.addAll(response.body()!!.data!!)
                                }
                                // The adapter is created when the list's view has none, and is
                                // given categoryList itself. Otherwise it is only notified of the
                                // change.
                                if (categoryPageAdapter != null && category_recycler_view!!.adapter != null) {
                                    categoryPageAdapter!!.notifyDataSetChanged()
                                } else {
                                    categoryPageAdapter = CategoryPageAdapter(
                                        categoryList!!,
                                        activity!!,
                                        object : OnItemClickListener {
                                            // A tile tap opens the company list for the tapped
                                            // category, passing its id as "CategoryId" and reading
                                            // it from the shared categoryList at the tapped
                                            // position.
                                            override fun onItemClick(view: View, position: Int) {
                                                val intent= Intent(activity,CompaniesListActivity::class.java)
                                                intent.putExtra("CategoryId",categoryList!![position].id)
                                                startActivity(intent)
                                            }

                                            override fun onItemLongClick(view: View, position: Int) {}
                                        })
                                    category_recycler_view!!.adapter = categoryPageAdapter
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Reads the clicked view's id and does nothing with it.
     */
    override fun onClick(v: View?) {
        v?.id
    }

    /**
     * Hides the dashboard's badge counter whenever this page pauses. A missing dashboard fragment
     * or view throws, and that exception is swallowed so pausing still completes.
     */
    override fun onPause() {
        super.onPause()
        try {
            Utility.getDashboardFragment().getView()!!.findViewById<AppCompatTextView>(R.id.badgeCounter).visibility = View.GONE
        }catch (e:Exception){}
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Makes the view visible; paired with closeView for the progress indicator.
     */
    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    /**
     * GONE also removes the view from layout, not just from sight.
     */
    fun closeView(view: View) {
        view.visibility = View.GONE
    }
}
