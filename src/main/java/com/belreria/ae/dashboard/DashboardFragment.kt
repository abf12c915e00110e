/*
 * Builds the home dashboard tab. It fills a popular-category grid, latest ads, coupon offers,
 * company categories and a bottom news banner from lists held in fields, and the adapters built
 * over those lists in initViews are refreshed by network callbacks on every resume and on
 * pull-to-refresh. The search icon opens a chain of up to three full-screen dialogs for category,
 * sub-category and sub-sub-category. These share the searchText field and keep their search fields
 * in step. Picking a row ends in a product-list activity whose bundle carries the chosen ids, with
 * "0" for each level left open, and jobCategory "1" picks the job-category screen. The network
 * callbacks touch lateinit adapters, so initViews has to run before them.
 */
package com.belreria.ae.dashboard

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.asksira.loopingviewpager.LoopingViewPager
import com.asksira.loopingviewpager.indicator.CustomShapePagerIndicator
import io.github.florent37.shapeofview.shapes.RoundRectView
import com.gmail.samehadar.iosdialog.IOSDialog
import com.google.gson.Gson
import com.belreria.ae.R
import com.belreria.ae.activities.CategoryPageFragment
import com.belreria.ae.activities.CoupanFragment
import com.belreria.ae.alarm.NotificationMessagesActivity
import com.belreria.ae.appconfig.AppConfigDetail
import com.belreria.ae.appconfig.AppConfigModel
import com.belreria.ae.appconfig.Category
import com.belreria.ae.appconfig.SubCat
import com.belreria.ae.appconfig.SubCategory
import com.belreria.ae.fragments.BylancerBuilderFragment
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.login.LoginRequiredActivity
import com.belreria.ae.uploadproduct.categoryselection.UploadCategorySelectionActivity
import com.belreria.ae.uploadproduct.subcategoryselection.UploadSubCategorySelectionActivity
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.ReviewListResponse.CoupanData
import com.belreria.ae.webservices.article.Article
import com.belreria.ae.webservices.categoryCount.category_count_reponse
import com.belreria.ae.webservices.latestADs.LatestAdsResponse
import com.belreria.ae.webservices.medialist.MediaData
import com.belreria.ae.webservices.medialist.MediaDataResponse
import com.belreria.ae.webservices.productlist.ProductsData
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import java.util.ArrayList
import java.util.Timer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uz.jamshid.library.IGRefreshLayout

class DashboardFragment : BylancerBuilderFragment(), Callback<Any>,
    OnProductItemClickListener, View.OnClickListener {

    private lateinit var bannerAdapter: ImagesAdapter

    private lateinit var iOSDialog: IOSDialog

    var viewPager: LoopingViewPager? = null

    /**
     * Bottom news banner pager. Its adapter is bannerBottomAdapter over mediaDataList, and its
     * currentItem picks the news item opened by the arrow click in onClick.
     */
    var viewPager2Btm: ViewPager2? = null

    var indicatorView: CustomShapePagerIndicator? = null

    /**
     * Hidden when a view-all click puts a child fragment into tabcontent; nothing in this class
     * shows it again.
     */
    var rrv_header: RoundRectView? = null

    /**
     * Container that the discount and companies view-all clicks fill with CoupanFragment or
     * CategoryPageFragment, and that those clicks make visible.
     */
    var tab_content: FrameLayout? = null

    /**
     * Built over latestAdsList; fetchCategoryCounter hands it each new list through updateList.
     */
    private lateinit var latestAdsAdapter: LatestAdsAdapter

    /**
     * Built over coupanDataList and given the coupon list from the counter response through
     * updateList.
     */
    private lateinit var discountOfferAdapter: DiscountAndOfferAdapter

    /**
     * Built over companyCategoriesDataList and refreshed from the counter response through
     * updateList.
     */
    private lateinit var companiesListAdapter: CompaniesListAdapter

    /**
     * Adapter of the bottom banner pager. It is built over mediaDataList, which holds at most four
     * news items.
     */
    private lateinit var bannerBottomAdapter: BannerBottomAdapter

    /**
     * Feeds the popular-category grid from popularCategories; it is notified after the counter
     * response writes new counts into those items.
     */
    private lateinit var popularCategoriesAdapter: PopularCategoriesAdapter

    private var popularNewsAdapter: PopularNewsAdapter? = null

    var timer: Timer? = null

    var currentPage = 0

    /**
     * Column count of the popular-category grid: 3 when the config has more than four categories,
     * otherwise 2. It keeps its initial 3 when no config is loaded, but in that case no grid
     * layout manager is set here.
     */
    private var SPAN_COUNT: Int = 3

    /**
     * Shown with the server message when the news response status is not "success", and hidden
     * when it is.
     */
    var no_news_item: AppCompatTextView? = null

    /**
     * Arrow beside the bottom banner. onClick handles its click and opens the news of the banner's
     * current page, and it is hidden with the banner when news cannot be shown.
     */
    var rl_banner_btm_next: ConstraintLayout? = null

    private var isProductDataLoading: Boolean = false


    /**
     * Reset to 1 by resetAdsData and restored from lastProductPageNumber when the news request
     * fails during a pull-to-refresh.
     */
    private var productPageNumber = 1

    private var lastProductPageNumber = 1

    var featuredProductPageNumber = 1

    var lastFeaturedProductPageNumber = 1

    /**
     * Top search dialog from showItemSearchBar1. The deeper dialogs write into its search field
     * and dismiss it, so it must already exist when they open.
     */
    var dialog: Dialog? = null

    /**
     * Second-level dialog. The third-level dialog's text watcher writes into its search field and
     * its row taps dismiss it.
     */
    var subCateDialog: Dialog? = null

    /**
     * Third-level dialog; any row tap in it dismisses all three dialogs.
     */
    var subSubDialog: Dialog? = null
    /**
     * Emptied only by resetAdsData.
     */
    private val productDataList = ArrayList<ProductsData>()

    /**
     * Cleared on pull-to-refresh and by resetAdsData.
     */
    var featuredDataList = ArrayList<ProductsData>()

    /**
     * Filled by fetchAllArticleList and cleared on pull-to-refresh.
     */
    private var articleDataList = ArrayList<Article>()

    private var animUpDown: Animation? = null

    /**
     * Holds the first nine config categories or all of them when there are fewer. The counter
     * request sends its ids, and the response writes counts back into these same objects by index.
     */
    private var popularCategories: MutableList<Category> = mutableListOf()

    //DiscountListItems
    private var coupanDataList = ArrayList<CoupanData.Data>()
    /**
     * Replaced as a whole by the counter response and then handed to latestAdsAdapter.
     */
    private var latestAdsList = ArrayList<LatestAdsResponse>()

    //CompaniesList
    private var companyCategoriesDataList = ArrayList<CompanyCategoryItemModel.Data>()

    /**
     * Full news list from the latest response. Each fetch starts it as a new empty list, and only
     * its first four entries reach mediaDataList.
     */
    var fetchedMediaDataList = ArrayList<MediaData>()

    /**
     * Items shown by the bottom banner, at most four. It is only cleared and refilled, so the
     * adapters created over it keep seeing the current items.
     */
    var mediaDataList = ArrayList<MediaData>()

    /**
     * Stores this instance in the static Utility.dashboardFragment, which the notification click
     * uses to reach the badge. initViews must run before setListeners, because setListeners
     * attaches to rl_banner_btm_next, which initViews looks up.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        Utility.dashboardFragment = this
        initViews()
        setListeners()
    }

    /**
     * Both views are routed to onClick, which tells them apart by view id.
     */
    private fun setListeners() {
        rl_banner_btm_next?.setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_title_view_all).setOnClickListener(
            this
        )
    }

    /**
     * Looks up the views and sets localized titles from LanguagePack keys. It then wires the
     * header and view-all clicks, builds every adapter over its field list, and finally picks the
     * background and arrow rotation for the current language.
     */
    private fun initViews() {

        viewPager = requireView().findViewById<LoopingViewPager>(R.id.viewpager)

        indicatorView = requireView().findViewById<CustomShapePagerIndicator>(R.id.indicator)

        tab_content = requireView().findViewById<FrameLayout>(R.id.tabcontent)

        rrv_header = requireView().findViewById<RoundRectView>(R.id.rrv_header)

        no_news_item = requireView().findViewById<AppCompatTextView>(R.id.no_news_item)

        viewPager2Btm = requireView().findViewById<ViewPager2>(R.id.viewPager2Btm)

        rl_banner_btm_next = requireView().findViewById<ConstraintLayout>(R.id.rl_banner_btm_next)

        requireView().findViewById<AppCompatTextView>(R.id.tv_title_pop_cat).text =
            LanguagePack.getString("key_buy_sell")

        requireView().findViewById<AppCompatTextView>(R.id.tv_title_view_all).text =
            LanguagePack.getString("ViewAllKey")

        requireView().findViewById<AppCompatTextView>(R.id.tv_title_news_view_all).text =
            LanguagePack.getString("ViewAllKey")

        requireView().findViewById<AppCompatTextView>(R.id.tv_title_view_all_companies).text =
            LanguagePack.getString("ViewAllKey")

        requireView().findViewById<AppCompatTextView>(R.id.tv_title_view_all_discount).text =
            LanguagePack.getString("ViewAllKey")

        requireView().findViewById<AppCompatTextView>(R.id.tv_title_latest_ads).text =
            LanguagePack.getString("key_latest_ads")

        requireView().findViewById<AppCompatTextView>(R.id.tv_title_discount).text =
            LanguagePack.getString("Offers & Discounts")


        requireView().findViewById<AppCompatTextView>(R.id.txt_hotels_comming_soon).text =
            LanguagePack.getString("key_hotels_n_resorts_offers")

        // A logged-in user gets the badgeCounter hidden through the static fragment reference
        // before the notification list opens; anyone else is sent to the login-required screen.
        requireView().findViewById<AppCompatImageView>(R.id.iv_notification_header)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (SessionState.getInstance().isLoggedIn) {
                        Utility.dashboardFragment?.requireView()
                            ?.findViewById<AppCompatTextView>(R.id.badgeCounter)!!.visibility =
                            View.GONE
                        startActivity(NotificationMessagesActivity::class.java, false)
                    } else {
                        startActivity(LoginRequiredActivity::class.java, false)
                    }
                }
            })

        // Puts CoupanFragment, with an empty argument bundle, into tabcontent under the tag
        // "CoupanList". The container is made visible and the header hidden so the child fragment
        // takes over the view. No addToBackStack call is made on this transaction.
        requireView().findViewById<AppCompatTextView>(R.id.tv_title_view_all_discount)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    tab_content?.visibility = View.VISIBLE
                    val bundle = Bundle()
                    val fragmentManager = fragmentManager
                    var fragmentTransaction: FragmentTransaction? =
                        fragmentManager!!.beginTransaction()
                    val fragment =
                        CoupanFragment()
                    fragment.arguments = bundle
                    fragmentTransaction?.replace(
                        R.id.tabcontent,
                        fragment,
                        "CoupanList"
                    )
                    fragmentTransaction?.commit()
                    rrv_header?.visibility = View.GONE
                }
            })

        // Same flow as the discount view-all, but with CategoryPageFragment under the tag
        // "CategoryPageList".
        requireView().findViewById<AppCompatTextView>(R.id.tv_title_view_all_companies)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    tab_content?.visibility = View.VISIBLE
                    val bundle = Bundle()
                    val fragmentManager = fragmentManager
                    var fragmentTransaction: FragmentTransaction? =
                        fragmentManager!!.beginTransaction()
                    val fragment =
                        CategoryPageFragment()
                    fragment.arguments = bundle
                    fragmentTransaction?.replace(
                        R.id.tabcontent,
                        fragment,
                        "CategoryPageList"
                    )
                    fragmentTransaction?.commit()
                    rrv_header?.visibility = View.GONE
                }
            })



        requireView().findViewById<AppCompatImageView>(R.id.iv_drawer_header).setOnClickListener {
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_title_latest_news).text =
            LanguagePack.getString("key_new_places")
        requireView().findViewById<AppCompatTextView>(R.id.tv_title_hottels_resorts).text =
            LanguagePack.getString("key_hotels_n_resorts")
        requireView().findViewById<AppCompatTextView>(R.id.tv_title_comming_soon).text =
            LanguagePack.getString("key_coming_soon")


        requireView().findViewById<AppCompatTextView>(R.id.tv_title_companies).text =
            LanguagePack.getString("key_companies_n_shops")
        // This sets tv_title_discount a second time, so the "key_discount_n_offers" text replaces
        // the one set from "Offers & Discounts" above.
        requireView().findViewById<AppCompatTextView>(R.id.tv_title_discount).text =
            LanguagePack.getString("key_discount_n_offers")
        requireView().findViewById<AppCompatTextView>(R.id.tv_title_news_view_all).text =
            LanguagePack.getString("ViewAllKey")

        // Switches the host's bottom navigation to action_alarm. The cast throws
        // ClassCastException if the host is not a DashboardActivity.
        requireView().findViewById<AppCompatTextView>(R.id.tv_title_news_view_all)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    (activity as DashboardActivity).mBottomNavigationView.selectedItemId = R.id.action_alarm
                }
            })
        // The news adapter callbacks below start their detail screens through this activity
        // reference, so the host must be a DashboardActivity.
        val parentActivity = activity as DashboardActivity
        // Without a loaded config, popularCategories stays empty and the grid gets no layout
        // manager here.
        if (AppConfigDetail.category != null) {
            popularCategories = ArrayList()
            // With twelve config categories the first branch takes indices 0 to 8, giving nine
            // entries; with five the second branch takes all five.
            if (AppConfigDetail.category!!.size > 9) {
                for (i in 0..8) {
                    if (AppConfigDetail.category!!.size < i) {
                        break
                    }
                    popularCategories.add(AppConfigDetail.category!![i])
                }
            } else {
                for (i in 0..AppConfigDetail.category!!.size - 1) {
                    if (AppConfigDetail.category!!.size < i) {
                        break
                    }
                    popularCategories.add(AppConfigDetail.category!![i])
                }
            }
            // Decided from the full config size rather than from popularCategories. Five
            // categories give 3 columns, and four give a 2 by 2 grid.
            SPAN_COUNT = if (AppConfigDetail.category!!.size > 4) {
                3
            } else {
                2
            }
            requireView().findViewById<RecyclerView>(R.id.rv_popular_cat).layoutManager =
                GridLayoutManager(
                    activity!!,
                    SPAN_COUNT
                )
        }
        // A category with no sub-categories goes straight to a product list: the category id, "0"
        // for both sub levels and the current searchText. Any other category opens the upload
        // sub-category screen in search mode, with its id, position and name.
        popularCategoriesAdapter =
            PopularCategoriesAdapter.newInstance(popularCategories,
                activity!!, object : OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        val bundle = Bundle()
                        // The sub-category check reads AppConfigDetail.category while the ids come
                        // from popularCategories. Both lists share indices because
                        // popularCategories is a prefix of the config list.
                        if (AppConfigDetail.category!![position].subCategory!!.size == 0) {
                            bundle.putString(
                                "selected_category_id",
                                popularCategories[position].id
                            )
                            bundle.putString(
                                "job_category",
                                popularCategories[position].jobCategory
                            )
                            bundle.putString(
                                "selected_sub_category_id",
                                "0"
                            )
                            bundle.putString(
                                "selected_sub_sub_category_id",
                                "0"
                            )
                            bundle.putString(
                                "selected_keywords",
                                searchText
                            )
                            // A jobCategory of "1" picks the job product list; any other value
                            // picks the general product list.
                            if (popularCategories[position].jobCategory.equals("1")) {
                                startActivity(
                                    ProductByJobCategoryActivity::class.java,
                                    bundle
                                )
                            } else {
                                startActivity(
                                    ProductByCategoryActivity::class.java,
                                    bundle
                                )
                            }
                        } else {
                            // These extras let the sub-category screen know which category was
                            // tapped and that it was opened for searching rather than for posting.
                            bundle.putString(
                                "selected_category_id",
                                popularCategories[position].id
                            )
                            bundle.putInt(
                                "selected_category_position",
                                position
                            )
                            bundle.putString(
                                "action_post_search",
                                "action_post_search"
                            )
                            bundle.putBoolean(
                                "action_post_search_flag",
                                true
                            )
                            bundle.putString(
                                "job_category",
                                popularCategories[position].jobCategory
                            )
                            bundle.putString(
                                "action_post_category_name",
                                popularCategories[position].name
                            )
                            startActivity(
                                UploadSubCategorySelectionActivity::class.java,
                                false,
                                bundle
                            )
                        }
                    }

                    override fun onItemLongClick(view: View, position: Int) {}
                })
        // Sends the item's own id as news_id, while the bottom banner and its arrow send
        // parent_id.
        popularNewsAdapter =
            PopularNewsAdapter.newInstance(mediaDataList, activity!!, object : OnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    val bundle = Bundle()
                    val dataModel = mediaDataList[position]
                    bundle.putString("news_id", dataModel.id)
                    parentActivity.startActivity(NewsMediaDetailsActivity::class.java, false, bundle)
                }

                override fun onItemLongClick(view: View, position: Int) {}
            })
        requireView().findViewById<RecyclerView>(R.id.rv_popular_cat).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.rv_popular_cat).adapter =
            popularCategoriesAdapter


        // Bottom banner adapter
        bannerBottomAdapter =
            BannerBottomAdapter.newInstance(mediaDataList, activity!!, object : OnItemClickListener {
                // Reads mediaDataList at tap time, so the tapped position matches the items the
                // pager currently shows.
                override fun onItemClick(v: View, position: Int) {
                    val bundle = Bundle()
                    val dataModel = mediaDataList[position]
                    bundle.putString("news_id", dataModel.parent_id)
                    parentActivity.startActivity(NewsMediaDetailsActivity::class.java, false, bundle)
                }

                override fun onItemLongClick(view: View, position: Int) {}
            })
        // The adapter is set first so the dots indicator has pages to draw dots for when it is
        // bound to the pager.
        viewPager2Btm?.adapter = bannerBottomAdapter
        requireView().findViewById<DotsIndicator>(R.id.dots_indicator_btm)
            .setViewPager2(viewPager2Btm!!)
        // Loading Progress -

        val rotate =
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        // One full turn every 600 ms around the view's centre, repeated without end, for the
        // loading spinner.
        rotate.duration = 600
        rotate.repeatCount = Animation.INFINITE
        requireView().findViewById<MyView>(R.id.progressBar).startAnimation(rotate)

        // Pull To referesh
        setUpPullToRefresh()

        // Opens the first level of the search dialog chain.
        requireView().findViewById<AppCompatImageView>(R.id.iv_search_header)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    showItemSearchBar1()
                }
            })

        // Click opens the product detail screen with a product_id extra.
        latestAdsAdapter =
            LatestAdsAdapter.newInstance(latestAdsList, activity!!, object : OnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    val bundle = Bundle()
                    bundle.putString("product_id", position.toString())
                    startActivity(DashboardProductDetailActivity::class.java, false, bundle)
                }

                override fun onItemLongClick(view: View, position: Int) {}
            })

        requireView().findViewById<RecyclerView>(R.id.rv_latest_ads).setHasFixedSize(false)

        requireView().findViewById<RecyclerView>(R.id.rv_latest_ads).adapter = latestAdsAdapter


        // A logged-in tap stores the tapped coupon in the shared AppConstants.details and opens
        // the detail screen with no extras. The handler reads the coupanDataList field at tap
        // time, so it sees the list that fetchCategoryCounter assigned last.
        discountOfferAdapter =
            DiscountAndOfferAdapter.newInstance(coupanDataList, activity!!, object : OnItemClickListener {
                override fun onItemClick(v: View, position: Int) {

                    if (SessionState.getInstance().isLoggedIn) {
                        AppConstants.details = coupanDataList.get(position)
                        var intent = Intent(activity, CoupanDetailsActivity::class.java)
                        startActivity(intent)
                    } else {
                        var intent = Intent(activity, LoginRequiredActivity::class.java)
                        startActivity(intent)
                    }

                }

                override fun onItemLongClick(view: View, position: Int) {}
            })

        requireView().findViewById<RecyclerView>(R.id.rv_coupans).adapter =
            discountOfferAdapter

        // Sends the tapped company's id as a string together with its image. Like the coupon
        // handler, it reads the field at tap time, so reassigned lists are honoured.
        companiesListAdapter =
            CompaniesListAdapter.newInstance(companyCategoriesDataList, activity!!, object : OnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    val bundle = Bundle()
                    bundle.putString(
                        "product_id",
                        companyCategoriesDataList.get(position).id.toString()
                    )

                    bundle.putString(
                        "product_image",
                        companyCategoriesDataList.get(position).image
                    )

                    startActivity(CompanyDetailActivity::class.java, false, bundle)

                }

                override fun onItemLongClick(view: View, position: Int) {}
            })

        requireView().findViewById<RecyclerView>(R.id.rv_companies).adapter =
            companiesListAdapter


        // Only the code "en" gets the English background and arrows turned 180 degrees. Every
        // other code, for example "ar" or "fr", gets the Arabic background with unrotated arrows.
        if (SessionState.getInstance().selectedLanguageCode == "en") {
            requireView().findViewById<LinearLayout>(R.id.ll_bg_hotel_resort)
                .setBackgroundResource(R.drawable.bg_hotels_resorts_en)
            requireView().findViewById<AppCompatImageView>(R.id.ic_popular_back).rotation = 180f
            requireView().findViewById<AppCompatImageView>(R.id.ic_discount_back).rotation = 180f
            requireView().findViewById<AppCompatImageView>(R.id.ic_companies_back).rotation = 180f
            requireView().findViewById<AppCompatImageView>(R.id.ic_hotels_back).rotation = 180f
            requireView().findViewById<AppCompatImageView>(R.id.ic_new_places_back).rotation = 180f
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_bg_hotel_resort)
                .setBackgroundResource(R.drawable.bg_hotels_resorts_ar)
            requireView().findViewById<AppCompatImageView>(R.id.ic_popular_back).rotation = 0f
            requireView().findViewById<AppCompatImageView>(R.id.ic_discount_back).rotation = 0f
            requireView().findViewById<AppCompatImageView>(R.id.ic_companies_back).rotation = 0f
            requireView().findViewById<AppCompatImageView>(R.id.ic_hotels_back).rotation = 0f
            requireView().findViewById<AppCompatImageView>(R.id.ic_new_places_back).rotation = 0f
        }

    }

    /**
     * Opens a full-screen translucent dialog with a 0.2 dim behind it. Row 0 is "All", and each
     * config category follows in config order, so row n stands for config index n - 1: tapping row
     * 3 selects category[2].
     */
    fun showItemSearchBar1() {
        dialog = Dialog(
            context!!,
            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
        )
        // The window attributes are read, changed and written back, because only the write applies
        // the new dim amount.
        val lWindowParams = dialog!!.window!!.attributes
        lWindowParams.dimAmount = 0.2f
        dialog!!.window!!.attributes = lWindowParams
        dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog!!.setContentView(R.layout.search_dialog_fragment)
        // The keyboard overlays the dialog instead of resizing it.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        val frameLayout: ConstraintLayout = dialog!!.findViewById(R.id.root_dialog_fragment)
        val dialogBack: AppCompatImageView = dialog!!.findViewById(R.id.dialog_back)
        val backLayout: RelativeLayout = dialog!!.findViewById(R.id.backLayout)


        dialogBack.setOnClickListener {
            dialog!!.dismiss()
        }

        // Only the direction "rtl" lays the dialog out right to left; any other value, null
        // included, gives left to right.
        if ("rtl" == SessionState.getInstance().selectedLanguageDirection) {
            frameLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            backLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            frameLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            backLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        // With no config loaded, the list stays empty and not even the "All" row is shown.
        val dataItemList = ArrayList<DashboardSearchItemModel>()
        if (AppConfigDetail.category != null) {
            dataItemList.clear()
            dataItemList.add(DashboardSearchItemModel(LanguagePack.getString("All")))
            for (item in AppConfigDetail.category!!) {
                dataItemList.add(
                    DashboardSearchItemModel(
                        item.name!!
                    )
                )
            }
        }
        val topItemRecyclerView: RecyclerView =
            dialog!!.findViewById(R.id.dashboardSeachRecyclerView)
        val ivClose: AppCompatImageView = dialog!!.findViewById(R.id.ivClose)
        val edtSearch: AppCompatEditText = dialog!!.findViewById(R.id.edtSearch)

        edtSearch.hint = LanguagePack.getString("What are you looking for?")

        // Clearing the field also fires the text watcher, which already sets searchText to an
        // empty string; the explicit reset repeats that.
        ivClose.setOnClickListener {
            edtSearch.text!!.clear()
            searchText = ""
        }

        topItemRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        topItemRecyclerView.setHasFixedSize(false)
        topItemRecyclerView.isNestedScrollingEnabled = false

        val itemAdapter =
            SearchCategoryAdapter(
                dataItemList,
                dataItemList,
                object : OnSearchItemClickListener {
                    override fun onSearchItemClicked(
                        item: DashboardSearchItemModel?,
                        position: Int?
                    ) {
                        // Row 0 maps to the id "0", meaning all categories; any other row takes
                        // the id of config entry position - 1.
                        val categoryId: String = if (position != null && position == 0) {
                            "0"
                        } else {
                            AppConfigDetail.category?.get(position!! - 1)?.id!!
                        }
                        // "All" closes the dialog and searches every category, with all three ids
                        // "0" and the typed keywords.
                        if (categoryId == "0") {
                            dialog!!.dismiss()
                            val bundle = Bundle()
                            bundle.putString("selected_category_id", "0")
                            bundle.putString("selected_sub_category_id", "0")
                            bundle.putString(
                                "selected_sub_sub_category_id",
                                "0"
                            )
                            bundle.putString("selected_keywords", searchText)
                            startActivity(
                                ProductByCategoryActivity::class.java,
                                bundle
                            )
                        } else {
                            // A category with sub-categories opens the second dialog on top of
                            // this one, which stays open until a final choice is made. A category
                            // without them searches directly.
                            if (AppConfigDetail.category!![position!! - 1].subCategory!!.size > 0) {
                                showSubCategoryInSearchBar1(
                                    context!!,
                                    AppConfigDetail.category?.get(
                                        position - 1
                                    )?.subCategory,
                                    AppConfigDetail.category?.get(
                                        position - 1
                                    )?.id,
                                    AppConfigDetail.category?.get(
                                        position - 1
                                    )?.name,
                                    AppConfigDetail.category?.get(
                                        position - 1
                                    )?.picture,
                                    AppConfigDetail.category!![position - 1].jobCategory
                                )
                            } else {
                                val bundle = Bundle()
                                dialog!!.dismiss()
                                bundle.putString(
                                    "selected_category_id",
                                    categoryId
                                )
                                bundle.putString(
                                    "job_category",
                                    AppConfigDetail.category!![position - 1].jobCategory
                                )
                                bundle.putString(
                                    "selected_sub_category_id",
                                    "0"
                                )
                                bundle.putString(
                                    "selected_sub_sub_category_id",
                                    "0"
                                )
                                bundle.putString(
                                    "selected_keywords",
                                    searchText
                                )
                                if (AppConfigDetail.category!![position - 1].jobCategory.equals("1")) {
                                    startActivity(
                                        ProductByJobCategoryActivity::class.java,
                                        bundle
                                    )
                                } else {
                                    startActivity(
                                        ProductByCategoryActivity::class.java,
                                        bundle
                                    )
                                }
                            }
                        }
                    }
                })
        topItemRecyclerView.adapter = itemAdapter

        // Keeps searchText equal to the field after every edit, so whichever path starts a product
        // list sends the latest text.
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                searchText = p0.toString()
            }
        })

        // Shown only if not already showing and the host activity is not finishing. The context
        // must be an Activity for this cast to succeed.
        if (dialog!!.isShowing.not() && (context as Activity).isFinishing.not()) dialog!!.show()
    }


    /**
     * Second search level. The list is built only when subCategory, categoryId, categoryName and
     * iconUrl are all non-null; otherwise the dialog opens with its layout but no rows. The
     * context parameter is used for preferences and the Activity check, while the Dialog is built
     * from the fragment's own context.
     */
    fun showSubCategoryInSearchBar1(
        context: Context,
        subCategory: List<SubCategory>?,
        categoryId: String?,
        categoryName: String?,
        iconUrl: String?,
        jobCategory: String?
    ) {
        subCateDialog = Dialog(
            this.context!!,
            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
        )
        val lWindowParams = subCateDialog!!.window!!.attributes
        lWindowParams.dimAmount = 0.2f
        subCateDialog!!.window!!.attributes = lWindowParams
        subCateDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        subCateDialog!!.setContentView(R.layout.search_dialog_fragment)
        val dialogBack: AppCompatImageView = subCateDialog!!.findViewById(R.id.dialog_back)
        val backLayout: RelativeLayout = subCateDialog!!.findViewById(R.id.backLayout)
        dialogBack.setOnClickListener {
            subCateDialog!!.dismiss()
        }
        subCateDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        val frameLayout: ConstraintLayout = subCateDialog!!.findViewById(R.id.root_dialog_fragment)



        if ("rtl" == SessionState.getInstance().selectedLanguageDirection) {
            frameLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            backLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            frameLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            backLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        if (subCategory != null && categoryId != null && categoryName != null && iconUrl != null) {

            val dataItemList = ArrayList<DashboardSearchItemModel>()
            dataItemList.clear()
            dataItemList.add(DashboardSearchItemModel(LanguagePack.getString("All")))
            for (item in subCategory) {
                dataItemList.add(
                    DashboardSearchItemModel(
                       LanguagePack.getString(item.name)
                    )
                )
            }
            val topItemRecyclerView: RecyclerView =
                subCateDialog!!.findViewById(R.id.dashboardSeachRecyclerView)
            val edtSearch: AppCompatEditText = subCateDialog!!.findViewById(R.id.edtSearch)
            edtSearch.hint = LanguagePack.getString("What are you looking for?")
            val ivClose: AppCompatImageView = subCateDialog!!.findViewById(R.id.ivClose)

            ivClose.setOnClickListener {
                edtSearch.text!!.clear()
                searchText = ""
            }

            edtSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                // Each edit here is copied into the top dialog's field. That fires the top
                // dialog's watcher, so both fields and searchText hold the same text. The dialog
                // field must be non-null, which holds when this dialog is opened from the top one.
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    searchText = p0.toString()
                    dialog!!.findViewById<AppCompatEditText>(R.id.edtSearch).setText(p0.toString())
                }
            })

            // The watcher is added first, so this prefill with the current searchText also copies
            // the text into the top dialog's field.
            edtSearch.setText("" + searchText)
            topItemRecyclerView.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            topItemRecyclerView.setHasFixedSize(false)
            topItemRecyclerView.isNestedScrollingEnabled = false

            val itemAdapter =
                SearchCategoryAdapter(
                    dataItemList,
                    dataItemList,
                    object : OnSearchItemClickListener {
                        override fun onSearchItemClicked(
                            item: DashboardSearchItemModel?,
                            position: Int?
                        ) {

                            // Every tap saves a continue-browsing entry before branching, even one
                            // that then opens the third level. The text is "category | row", for
                            // example "Cars | All" for row 0, and the sub-category id is "0" for
                            // "All". Each of the four values is also written to preferences under
                            // its key.
                            SessionState.getInstance().continueBrowsingText = "$categoryName | ${item!!.title!!}"
                            SessionState.getInstance().continueBrowsingCategoryId = categoryId
                            SessionState.getInstance().continueBrowsingImage = iconUrl
                            SessionState.getInstance().continueBrowsingSubCategoryId = if (position != null && position == 0) {
                                "0"
                            } else {
                                subCategory[position!! - 1].id!!
                            }
                            SessionState.getInstance().saveValuesToPreferences(
                                context,
                                AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_TEXT.toString(),
                                SessionState.getInstance().continueBrowsingText
                            )

                            SessionState.getInstance().saveValuesToPreferences(
                                context,
                                AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_CATEGORY_ID.toString(),
                                SessionState.getInstance().continueBrowsingCategoryId
                            )
                            SessionState.getInstance().saveValuesToPreferences(
                                context,
                                AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_SUB_CATEGORY_ID.toString(),
                                SessionState.getInstance().continueBrowsingSubCategoryId
                            )
                            SessionState.getInstance().saveValuesToPreferences(
                                context,
                                AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_IMAGE.toString(),
                                SessionState.getInstance().continueBrowsingImage
                            )

                            // For row 0 the "All" branch below closes both dialogs. It searches
                            // the chosen category with the other ids set to "0", and the parent
                            // category's jobCategory picks the target screen.
                            val catId: String = if (position == 0) {
                                "0"
                            } else {
                                subCategory[position - 1].id!!
                            }
                            // Row 0 has been handled by the "All" branch; the code below serves
                            // taps on real sub-category rows.
                            if (catId == "0") {
                                subCateDialog!!.dismiss()
                                dialog!!.dismiss()
                                val bundle = Bundle()
                                bundle.putString("selected_category_id", categoryId)
                                bundle.putString("selected_sub_category_id", "0")
                                bundle.putString(
                                    "selected_sub_sub_category_id",
                                    "0"
                                )
                                bundle.putString("selected_keywords", searchText)
                                bundle.putString("job_category",jobCategory)
                                if (jobCategory.equals("1")) {
                                    startActivity(
                                        ProductByJobCategoryActivity::class.java,
                                        bundle
                                    )
                                } else {
                                    startActivity(
                                        ProductByCategoryActivity::class.java,
                                        bundle
                                    )
                                }
                            } else {
                                if (subCategory.isNullOrEmpty().not()) {
                                    var subCount = 0
                                    // A null sub list throws inside the try, leaving subCount at
                                    // 0, so such a sub-category is searched directly rather than
                                    // opening a third dialog.
                                    try {
                                        subCount = subCategory[position - 1].sub!!.size
                                    } catch (e: Exception) {
                                    }
                                    // Sub-categories with children open the third dialog and leave
                                    // both earlier dialogs open. The others close both dialogs and
                                    // search with the sub-category's id and its own jobCategory.
                                    if (subCount > 0) {
                                        showSubSubCategoryInSearchBar1(
                                            context,
                                            subCategory[position - 1].sub,
                                            categoryId,
                                            subCategory[position - 1].id,
                                            subCategory[position - 1].name,
                                            subCategory[position - 1].picture,
                                            subCategory[position - 1].jobCategory
                                        )
                                    } else {
                                        val bundle = Bundle()
                                        subCateDialog!!.dismiss()
                                        dialog!!.dismiss()
                                        bundle.putString("selected_category_id", categoryId)
                                        bundle.putString(
                                            "selected_sub_category_id",
                                            if (position == 0) {
                                                "0"
                                            } else {
                                                subCategory[position - 1].id!!
                                            }
                                        )
                                        bundle.putString(
                                            "job_category",
                                            subCategory[position - 1].jobCategory
                                        )
                                        bundle.putString("selected_sub_sub_category_id", "0")
                                        bundle.putString(
                                            "selected_keywords",
                                            searchText
                                        )
                                        if (subCategory[position - 1].jobCategory.equals("1")) {
                                            startActivity(
                                                ProductByJobCategoryActivity::class.java,
                                                bundle
                                            )
                                        } else {
                                            startActivity(
                                                ProductByCategoryActivity::class.java,
                                                bundle
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    })
            topItemRecyclerView.adapter = itemAdapter
        }
        if (subCateDialog!!.isShowing.not() && (context as Activity).isFinishing.not()) subCateDialog!!.show()
    }

    /**
     * Third search level. It uses the same non-null check before building rows, where categoryName
     * is the sub-category's name passed in by the second level. Tapping any row closes all three
     * dialogs, so dialog and subCateDialog must both exist.
     */
    fun showSubSubCategoryInSearchBar1(
        context: Context,
        subCategory: List<SubCat>?,
        categoryId: String?,
        subcategoryId: String?,
        categoryName: String?,
        iconUrl: String?,
        jobCategory: String?
    ) {
        subSubDialog = Dialog(
            this.context!!,
            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
        )
        val lWindowParams = subSubDialog!!.window!!.attributes
        lWindowParams.dimAmount = 0.2f
        subSubDialog!!.window!!.attributes = lWindowParams
        subSubDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        subSubDialog!!.setContentView(R.layout.search_dialog_fragment)
        subSubDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        val dialogBack: AppCompatImageView = subSubDialog!!.findViewById(R.id.dialog_back)
        val backLayout: RelativeLayout = subSubDialog!!.findViewById(R.id.backLayout)
        dialogBack.setOnClickListener {
            subSubDialog!!.dismiss()
        }

        val frameLayout: ConstraintLayout = subSubDialog!!.findViewById(R.id.root_dialog_fragment)



        if ("rtl" == SessionState.getInstance().selectedLanguageDirection) {
            frameLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            backLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            frameLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            backLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        val edtSearch: AppCompatEditText = subSubDialog!!.findViewById(R.id.edtSearch)
        edtSearch.hint = LanguagePack.getString("What are you looking for?")

        val ivClose: AppCompatImageView = subSubDialog!!.findViewById(R.id.ivClose)
        ivClose.setOnClickListener {
            edtSearch.text!!.clear()
            searchText = ""
        }
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // An edit here is written into the second dialog's field, whose watcher then writes
            // into the top one, so all three fields stay equal.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                searchText = p0.toString()
                subCateDialog!!.findViewById<AppCompatEditText>(R.id.edtSearch).setText(p0.toString())
                dialog!!.findViewById<AppCompatEditText>(R.id.edtSearch).setText(p0.toString())
            }
        })
        // The watcher is already attached, so this prefill also runs down through the second and
        // top fields.
        edtSearch.setText("" + searchText)
        if (subCategory != null && categoryId != null && categoryName != null && iconUrl != null) {
            val dataItemList = ArrayList<DashboardSearchItemModel>()
            dataItemList.clear()
            dataItemList.add(DashboardSearchItemModel(LanguagePack.getString("All")))
            for (item in subCategory) {
                dataItemList.add(
                    DashboardSearchItemModel(
                        LanguagePack.getString(item.name)
                    )
                )
            }
            val topItemRecyclerView: RecyclerView =
                subSubDialog!!.findViewById(R.id.dashboardSeachRecyclerView)

            val edtSearch: AppCompatEditText =
                subSubDialog!!.findViewById(R.id.edtSearch)

            edtSearch.hint = LanguagePack.getString("What are you looking for?")

            topItemRecyclerView.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            topItemRecyclerView.setHasFixedSize(false)
            topItemRecyclerView.isNestedScrollingEnabled = false

            val itemAdapter =
                SearchCategoryAdapter(
                    dataItemList,
                    dataItemList,
                    object : OnSearchItemClickListener {
                        override fun onSearchItemClicked(
                            item: DashboardSearchItemModel?,
                            position: Int?
                        ) {

                            // The sub-category id saved here is always the one passed in,
                            // whichever row was tapped; the tapped sub-sub-category goes only into
                            // the search bundle.
                            SessionState.getInstance().continueBrowsingText = "$categoryName | ${item!!.title!!}"
                            SessionState.getInstance().continueBrowsingCategoryId = categoryId
                            SessionState.getInstance().continueBrowsingImage = iconUrl
                            SessionState.getInstance().continueBrowsingSubCategoryId = subcategoryId
                            SessionState.getInstance().saveValuesToPreferences(
                                context,
                                AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_TEXT.toString(),
                                SessionState.getInstance().continueBrowsingText
                            )

                            SessionState.getInstance().saveValuesToPreferences(
                                context,
                                AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_CATEGORY_ID.toString(),
                                SessionState.getInstance().continueBrowsingCategoryId
                            )
                            SessionState.getInstance().saveValuesToPreferences(
                                context,
                                AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_SUB_CATEGORY_ID.toString(),
                                SessionState.getInstance().continueBrowsingSubCategoryId
                            )
                            SessionState.getInstance().saveValuesToPreferences(
                                context,
                                AppConstants.Companion.PREFERENCES.CONTINUE_BROWSING_IMAGE.toString(),
                                SessionState.getInstance().continueBrowsingImage
                            )
                            // Row 0 gives "0", which below means "all sub-sub-categories" of the
                            // chosen sub-category.
                            val catId: String = if (position == 0) {
                                "0"
                            } else {
                                subCategory[position!! - 1].id!!
                            }
                            // All three dialogs are closed before the product list starts,
                            // whichever branch runs.
                            subCateDialog!!.dismiss()
                            dialog!!.dismiss()
                            subSubDialog!!.dismiss()
                            // "All" sends the passed-in jobCategory. A specific row sends its own
                            // id and its own jobCategory, which picks the target screen in the
                            // same way.
                            if (catId == "0") {
                                val bundle = Bundle()
                                bundle.putString("selected_category_id", categoryId)
                                bundle.putString("selected_sub_category_id", subcategoryId)
                                bundle.putString(
                                    "selected_sub_sub_category_id",
                                    "0"
                                )
                                bundle.putString("selected_keywords", searchText)
                                bundle.putString("job_category",jobCategory)
                                if (jobCategory.equals("1")) {
                                    startActivity(
                                        ProductByJobCategoryActivity::class.java,
                                        bundle
                                    )
                                } else {
                                    startActivity(
                                        ProductByCategoryActivity::class.java,
                                        bundle
                                    )
                                }
                            } else {
                                if (subCategory.isNullOrEmpty().not()) {
                                    val bundle = Bundle()
                                    bundle.putString("selected_category_id", categoryId)
                                    bundle.putString("selected_sub_category_id", subcategoryId)
                                    bundle.putString(
                                        "selected_sub_sub_category_id",
                                        if (position == 0) {
                                            "0"
                                        } else {
                                            subCategory[position - 1].id!!
                                        }
                                    )
                                    bundle.putString("selected_keywords", searchText)
                                    bundle.putString(
                                        "job_category",
                                        subCategory[position - 1].jobCategory
                                    )
                                    if (subCategory[position - 1].jobCategory.equals("1")) {
                                        startActivity(
                                            ProductByJobCategoryActivity::class.java,
                                            bundle
                                        )
                                    } else {
                                        startActivity(
                                            ProductByCategoryActivity::class.java,
                                            bundle
                                        )
                                    }
                                }

                            }
                            subSubDialog!!.dismiss()
                        }
                    })
            topItemRecyclerView.adapter = itemAdapter
        }
        if (subSubDialog!!.isShowing.not() && (context as Activity).isFinishing.not()) subSubDialog!!.show()
    }


    /**
     * Shared keyword text. All three dialog watchers write it, and every product-list launch,
     * including the popular-category grid, sends it as selected_keywords. It is a field, so it
     * keeps its value after the dialogs close.
     */
    var searchText: String = ""


    /**
     * A pull shows the refresh overlay, empties the article, featured and news lists, and starts
     * the slider, news and counter requests again. The news failure callback and the article
     * callbacks end the refresh and hide the overlay again.
     */
    private fun setUpPullToRefresh() {
        requireView().findViewById<IGRefreshLayout>(R.id.wspr_pull_to_refresh)
            .setRefreshListener {
                requireView().findViewById<RelativeLayout>(R.id.pulltoRefreshLayout).visibility =
                    View.VISIBLE
                articleDataList.clear()
                featuredDataList.clear()
                mediaDataList.clear()
                fetchFeaturedAndUrgentProductList()
                fetchNewsMediaList()
                fetchCategoryCounter()
            }
        val rotate =
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 600
        rotate.repeatCount = Animation.INFINITE
        requireView().findViewById<MyView>(R.id.progressBar).startAnimation(rotate)
        // The overlay starts hidden and is shown only while a pull-to-refresh is running.
        requireView().findViewById<RelativeLayout>(R.id.pulltoRefreshLayout).visibility = View.GONE
    }


    /**
     * Every resume reloads news, slider, counters and config. The order matters only for the try:
     * an exception thrown while starting one call skips the calls after it and is swallowed.
     */
    override fun onResume() {
        super.onResume()
        try {
            fetchNewsMediaList()
            fetchFeaturedAndUrgentProductList()
            fetchCategoryCounter()
            getAppConfig()
        } catch (exep: Exception) {
        }
    }

    /**
     * Gives an empty string in place of a null or empty language code, so fetchAppConfig always
     * gets a non-null value.
     */
    private fun getSelectedCountryCode(): String {
        return if (SessionState.getInstance().selectedLanguageCode.isNullOrEmpty()) {
            ""
        } else {
            SessionState.getInstance().selectedLanguageCode
        }
    }

    private fun getAppConfig(resend: Boolean = false) {
        if (Utility.isNetworkAvailable(activity!!)) {
            // Config is fetched while the category list is empty or on a resend. When the list is
            // present and the network is up, the else branch calls again as a resend, which keeps
            // the list until the answer replaces it, so each call with network fetches the config
            // anew.
            if (resend || AppConfigDetail.category.isNullOrEmpty()) {
                RetrofitController.fetchAppConfig(
                    getSelectedCountryCode(),
                    object : Callback<AppConfigModel> {
                        override fun onFailure(call: Call<AppConfigModel>, t: Throwable) {
                            // A failed first request is sent once more while the network reports
                            // available; a failed resend waits for the next resume.
                            if (!resend && activity != null && Utility.isNetworkAvailable(activity!!)) {
                                getAppConfig(true)
                            }
                        }

                        override fun onResponse(
                            call: Call<AppConfigModel>,
                            response: Response<AppConfigModel>
                        ) {
                            if (response.isSuccessful && response.body() != null) {
                                // The raw JSON is stored first so it can be reloaded later, and
                                // then the same JSON is parsed into AppConfigDetail for the
                                // current session.
                                // An answer that comes after the tab was left is dropped.
                                AppConfigDetail.saveAppConfigData(
                                    activity ?: return,
                                    Gson().toJson(response.body() as AppConfigModel)
                                )
                                // This replaces the shared config for the session, but
                                // popularCategories was built from the earlier config in initViews
                                // and is not rebuilt here.
                                AppConfigDetail.initialize(Gson().toJson(response.body() as AppConfigModel))
                            }
                        }

                    })
            } else {
                if (Utility.isNetworkAvailable(activity!!)) {
                    getAppConfig(true)
                }
            }
        }
    }

    private fun showProgressDialog() {
        iOSDialog.show()
    }

    private fun dismissProgressDialog() {
        if (iOSDialog.isShowing) {
            iOSDialog.dismiss()
        }
    }

    /**
     * Empties both product lists and sets both page counters back to page 1.
     */
    private fun resetAdsData() {
        productDataList.clear()
        featuredDataList.clear()
        productPageNumber = 1
        featuredProductPageNumber = 1
    }

    /**
     * The response is handled in DashboardFragmentFetchFeaturedAndUrgentProductListCallback, which
     * gets this fragment, and the language code is passed as stored.
     */
    private fun fetchFeaturedAndUrgentProductList() {
        isProductDataLoading = true
        RetrofitController.getAllSlider(
            SessionState.getInstance().selectedLanguageCode,
            DashboardFragmentFetchFeaturedAndUrgentProductListCallback(this)
        )
    }

    /**
     * Runs only while the fragment is added and visible, and the response is used only if that
     * still holds when it arrives.
     */
    private fun fetchAllArticleList() {
        if (isAdded.and(isVisible)) {
            // The Callback<Any> object is cast to Callback<List<Article>>. With erased generics
            // the cast does not fail at runtime, and the body is read back as a
            // Collection<Article>.
            RetrofitController.fetchAllArticle(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (isAdded.and(isVisible) && response.isSuccessful && response.body() != null) {
                        // While the refresh spinner is active the old articles are cleared first,
                        // so a refresh replaces the list and a normal load appends to it.
                        if (requireView().findViewById<IGRefreshLayout>(R.id.wspr_pull_to_refresh)
                                ?.mRefreshing == true
                        ) {
                            articleDataList.clear()
                            bannerBottomAdapter.notifyDataSetChanged()
                        }
                        articleDataList.addAll(response.body() as Collection<Article>)
                        if (articleDataList.isNotEmpty()) bannerBottomAdapter.notifyDataSetChanged()
                        requireView().findViewById<IGRefreshLayout>(R.id.wspr_pull_to_refresh)
                            .setRefreshing(false)
                        requireView().findViewById<RelativeLayout>(R.id.pulltoRefreshLayout).visibility =
                            View.GONE
                    }
                }

                // A failure still ends any running refresh and hides the overlay, so the spinner
                // does not stay on screen.
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    if (isAdded.and(isVisible)) {
                        requireView().findViewById<IGRefreshLayout>(R.id.wspr_pull_to_refresh)
                            ?.mRefreshing
                        requireView().findViewById<IGRefreshLayout>(R.id.wspr_pull_to_refresh)
                            .setRefreshing(false)
                        requireView().findViewById<RelativeLayout>(R.id.pulltoRefreshLayout).visibility =
                            View.GONE
                    }
                }
            } as Callback<List<Article>>)
        }
    }

    /**
     * Every request started here passes its own callback object, so the class-level Callback<Any>
     * methods take no action.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
    }
    /**
     * These product-item callbacks have no effect on this screen.
     */
    override fun onProductItemClicked(
        productId: String?,
        productName: String?,
        userName: String?,
        favoriteFlag: Boolean?,
        jobCategory: String
    ) {
    }

    override fun onCheckChange(
        view: View,
        dataModel: ProductsData,
        isChecked: Boolean?,
        pos: Int
    ) {
    }

    override fun onProductItemSoldClick(
        dashboardItemList: ArrayList<ProductsData>,
        position: Int
    ) {
    }

    /**
     * Loads page 1 of news and media. fetchedMediaDataList is replaced with a new empty list
     * before the request starts.
     */
    private fun fetchNewsMediaList() {
        fetchedMediaDataList = arrayListOf()

        RetrofitController.fetchNewsAndMediaList(1, object : Callback<MediaDataResponse> {
            override fun onResponse(call: Call<MediaDataResponse>, response: Response<MediaDataResponse>) {
                // Nothing is shown once the home tab has been left.
                if (response.isSuccessful && response.body() != null && view != null) {
                    if (requireView().findViewById<IGRefreshLayout>(R.id.wspr_pull_to_refresh)
                            ?.mRefreshing == true
                    ) {
                        fetchedMediaDataList.clear()
                        viewPager2Btm?.adapter?.notifyDataSetChanged()
                    }

                    // mediaDataList is cleared and refilled in place, never reassigned. The list
                    // object passed to the news and bottom-banner adapters at creation is
                    // therefore the one they keep seeing.
                    fetchedMediaDataList.clear()
                    mediaDataList.clear()

                    // Only the status "success" shows the banner, its arrow and the items; any
                    // other status hides them and shows the server message instead.
                    if (response.body()!!.status.equals(("success"))) {
                        no_news_item?.visibility = View.GONE
                        viewPager2Btm?.visibility = View.VISIBLE
                        rl_banner_btm_next?.visibility = View.VISIBLE
                        fetchedMediaDataList.addAll(response.body()!!.data!!)
                        // Caps the banner at four items: seven fetched items give entries 0 to 3,
                        // and three or exactly four fetched items are all copied.
                        if (fetchedMediaDataList.size > 4) {
                            for (i in 0..3) {
                                mediaDataList.add(fetchedMediaDataList[i])
                            }
                        } else {
                            mediaDataList.addAll(fetchedMediaDataList)
                        }
                        try {
                            if (mediaDataList.size > 0 && (viewPager2Btm?.adapter != null)) {
                                viewPager2Btm?.adapter?.notifyDataSetChanged()
                            }
                        } catch (e: Exception) {

                        }
                    } else {
                        no_news_item?.visibility = View.VISIBLE
                        viewPager2Btm?.visibility = View.GONE
                        rl_banner_btm_next?.visibility = View.GONE
                        no_news_item?.text = response.body()!!.message
                    }
                }
                isProductDataLoading = false
            }

            override fun onFailure(
                call: Call<MediaDataResponse>,
                t: Throwable
            ) {
                isProductDataLoading = false
                // After the view is gone nothing else is done, though the loading flag above is
                // already cleared.
                if (view == null) return
                if (mediaDataList.isEmpty()) {
                }
                // A failed refresh puts productPageNumber back to the last page, stops the spinner
                // and hides the overlay.
                if (requireView().findViewById<IGRefreshLayout>(R.id.wspr_pull_to_refresh)?.mRefreshing == true) {
                    productPageNumber = lastProductPageNumber
                    requireView().findViewById<IGRefreshLayout>(R.id.wspr_pull_to_refresh)
                        ?.setRefreshing(false)
                    requireView().findViewById<RelativeLayout>(R.id.pulltoRefreshLayout).visibility =
                        View.GONE
                }
            }
        })
    }

    /**
     * The base class inflates this layout.
     */
    override fun setLayoutView(): Int = R.layout.fragment_dashboard

    /**
     * The when branches are compared against runtime view ids, and the first match wins. The
     * banner arrow opens news by parent_id, using the pager's currentItem as an index into
     * mediaDataList, which is the list the pager shows. The view-all title opens the upload
     * category screen in search mode.
     */
    override fun onClick(view: View) {
            when (view.id) {
                rl_banner_btm_next?.id -> {
                    val bundle = Bundle()
                    val dataModel = mediaDataList[viewPager2Btm?.currentItem!!]
                    bundle.putString("news_id", dataModel.parent_id)
                    startActivity(NewsMediaDetailsActivity::class.java, false, bundle)
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_title_view_all).id -> {
                    val bundle = Bundle()
                    bundle.putString("action_post_search", "action_post_search")
                    bundle.putBoolean("action_post_search_flag", true)
                    startActivity(UploadCategorySelectionActivity::class.java, false, bundle)
                }
            }
    }

    /**
     * Joins the popular category ids with commas; for ids 4, 7 and 9 the request gets "4,7,9", and
     * an empty list sends "". A single response also carries the coupon, company and latest-ads
     * lists used by the other sections.
     */
    private fun fetchCategoryCounter()
    {
        var catIdList = ""
        for(i in 0..popularCategories.size-1){
            catIdList = if(catIdList == ""){
                popularCategories[i].id!!
            }else{
                catIdList+","+popularCategories[i].id
            }
        }
        RetrofitController.fetchcounterList(catIdList,"1","1","1",object : Callback<category_count_reponse> {
            override fun onResponse(call: Call<category_count_reponse>, response: Response<category_count_reponse>) {
                if (response.isSuccessful && response.body() != null) {
                    //Category count
                    for(i in 0..popularCategories.size-1){
                        popularCategories[i].count = response.body()!!.items!![i].count!!
                    }
                    //Discount
                    coupanDataList = response.body()!!.coupon_list!!
                    discountOfferAdapter.updateList(coupanDataList)
                    //companyCategory
                    companyCategoriesDataList = response.body()!!.company_category_list!!
                    companiesListAdapter.updateList(companyCategoriesDataList)
                    //latest ads
                    latestAdsList = response.body()!!.home_latest_ads_list!!
                    latestAdsAdapter.updateList(latestAdsList)
                    // Redraws the grid so the counts written into the category objects above
                    // appear.
                    popularCategoriesAdapter.notifyDataSetChanged();
                }
            }
            // A failed counter request leaves every section with its previous data.
            override fun onFailure(call: Call<category_count_reponse>, t: Throwable) {

            }
        })
    }
}
