/*
 * Shows a paged, category-filtered list of offers fetched through RetrofitController, with a
 * horizontal row of five category filters above it. Category taps, pull-to-refresh and scrolling
 * near the end of the list all call getAllCoupanList. Taps and refreshes first clear
 * coupanDataList and reset productPageNumber to 1, while scrolling raises the page number so the
 * next page is appended. Results go into coupanDataList, which the adapter shares. A per-request
 * counter drops answers that arrive after a newer request or after the view is gone. initialize
 * needs the inflated view, so it runs from onActivityCreated, after onCreateView.
 */
package com.belreria.ae.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belreria.ae.R
import com.belreria.ae.dashboard.CategoryItemModel
import com.belreria.ae.dashboard.CoupanDetailsActivity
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
import com.belreria.ae.webservices.ReviewListResponse.CoupanData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uz.jamshid.library.IGRefreshLayout

/**
 * Holds the list state between requests. Any tap, refresh or scroll trigger starts a new request,
 * and only the newest request updates the screen.
 */
class CoupanFragment : Fragment(), View.OnClickListener {
    var close_category_selection_image_view: AppCompatImageView? = null
    var no_my_offers_frame: LinearLayout? = null
    var no_my_offers: AppCompatTextView? = null
    var category_selection_title_text_view:AppCompatTextView? = null
    var coupan_recycler_view: RecyclerView? = null
    var rv_popular_cat: RecyclerView? = null
    var coupanAdapter: CoupanAdapter? = null
    var coupanFilterByAdapter: CoupanFilterByAdapter? = null
    /**
     * This is the only list instance, and the adapter is built on it. It is cleared and appended
     * in place and never reassigned, so notifyDataSetChanged on the adapter sees each change.
     */
    var coupanDataList: ArrayList<CoupanData.Data> = ArrayList()
    var txtFilterBy: TextView? = null
    var categoryList:ArrayList<CategoryItemModel>? = ArrayList()
    /**
     * Index of the tapped category, 0 to 4, where 0 means all offers. Refresh and pagination map
     * it back to a query string, and a value outside 0..4 sends no request.
     */
    var selectedPos:Int? = 0
    /**
     * Page number sent with the next request, counted from 1.
     */
    var productPageNumber = 1
    var lastProductPageNumber = 1
    /**
     * Only the scroll trigger sets this flag. The callback of the current request clears it on
     * either success or failure, which keeps one page load from starting while another is still
     * running.
     */
    var isProductDataLoading = false
    /**
     * Rises by one for each request. Each callback compares its own captured value with this one
     * to tell whether it is still the newest.
     */
    var coupanRequest = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
         return inflater.inflate(R.layout.activity_coupan, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppConstants.coupanFragment = this
        initialize(savedInstanceState)
    }

    /**
     * Sets up pull-to-refresh and its custom spinner overlay. It is called from initialize, so the
     * view already exists and the view!! below holds.
     */
    private fun setUpPullToRefresh() {
        val itemView: View? = view
        val refreshLayout: IGRefreshLayout = itemView!!.findViewById(R.id.offer_pull_to_refresh)
        refreshLayout.setRefreshListener {
            requireView().findViewById<RelativeLayout>(R.id.coupan_pulltoRefreshLayout).visibility =
                    View.VISIBLE
            // The list is emptied before the reload so that page 1 replaces the old items instead
            // of being added after them.
            coupanDataList.clear()
            productPageNumber = 1
            // reload the selected category from the first page
            when (selectedPos) {
                0 -> {
                    getAllCoupanList("")
                }
                1 -> {
                    getAllCoupanList("Décor")
                }
                2 -> {
                    getAllCoupanList("Furniture")
                }
                3 -> {
                    getAllCoupanList("Building Materials")
                }
                4 -> {
                    getAllCoupanList("Services & Maintenance")
                }
            }
        }
        // Spins the progress view around its own centre, one full turn every 600 ms, repeating
        // forever. The overlay holding it is hidden at once and shown only while a refresh is in
        // progress.
        val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 600
        rotateAnimation.repeatCount = Animation.INFINITE
        requireView().findViewById<MyView>(R.id.coupan_progressBar).startAnimation(rotateAnimation)
        requireView().findViewById<RelativeLayout>(R.id.coupan_pulltoRefreshLayout).visibility =
                View.GONE


    }


    /**
     * Loads the next page when the user scrolls close to the end of the list.
     */
    private fun initializingRecyclerViewScrollListener() {

        initScrollListener(coupan_recycler_view!!, object : LazyProductLoading {
            override fun onProductLoadRequired(currentVisibleItem: Int) {
                // The trigger sits 8 items before the end. With 20 items loaded it is 12, so a
                // visible position of 12 or more starts page 2. Lists with fewer than 9 items
                // never paginate.
                val paginationTrigger = coupanDataList.size - 8
                if (coupanDataList.size >= 9
                        && !isProductDataLoading
                        && currentVisibleItem >= paginationTrigger) {
                    isProductDataLoading = true
                    // The page number is raised before the call, so the request asks for the page
                    // after the last one loaded.
                    productPageNumber++
                    when (selectedPos) {
                        0 -> {
                            getAllCoupanList("")
                        }
                        1 -> {
                            getAllCoupanList("Décor")
                        }
                        2 -> {
                            getAllCoupanList("Furniture")
                        }
                        3 -> {
                            getAllCoupanList("Building Materials")
                        }
                        4 -> {
                            getAllCoupanList("Services & Maintenance")
                        }
                    }
                }
            }
        })
    }
     /**
      * Binds the views, gives both recyclers their layout managers, installs the scroll and
      * refresh listeners, sets the localized texts, loads the first page of all offers and builds
      * the filter row.
      */
     fun initialize(savedInstanceState: Bundle?){
         txtFilterBy = requireView().findViewById(R.id.txtFilterBy);
         no_my_offers_frame = requireView().findViewById(R.id.no_my_offers_frame);
         no_my_offers = requireView().findViewById(R.id.no_my_offers);
         category_selection_title_text_view = requireView().findViewById(R.id.category_selection_title_text_view);
         close_category_selection_image_view = requireView().findViewById(R.id.close_category_selection_image_view);
         rv_popular_cat = requireView().findViewById(R.id.rv_popular_cat);
         coupan_recycler_view = requireView().findViewById(R.id.coupan_recycler_view);


         // The category filter row scrolls sideways, while the offers list below it scrolls
         // vertically.
         val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
         rv_popular_cat!!.layoutManager = layoutManager;
         rv_popular_cat!!.setHasFixedSize(false);

         val layoutManager1 = LinearLayoutManager(requireActivity());
         coupan_recycler_view!!.layoutManager = layoutManager1;
         coupan_recycler_view!!.setHasFixedSize(false);
         initializingRecyclerViewScrollListener();
         setUpPullToRefresh();
         no_my_offers!!.setText(LanguagePack.getString("Offers & Discounts not available!"));
         category_selection_title_text_view!!.setText(LanguagePack.getString("Offers & Discounts"));

         close_category_selection_image_view!!.setOnClickListener {
             Utility.dashboardActivity.onBackPressed()
         }

         // First load uses page 1 with an empty category, which matches selectedPos 0.
         getAllCoupanList("")
         categoryList!!.add(CategoryItemModel(LanguagePack.getString("All"), R.drawable.ic_all_categories));
         // The labels shown here need not match the query strings. The text sent to the server
         // comes from the position mapping in the click handler, not from these labels.
         categoryList!!.add(CategoryItemModel("Decor & Interior Design", R.drawable.ic_decore));
         categoryList!!.add(CategoryItemModel("Furniture", R.drawable.ic_sofa));
         categoryList!!.add(CategoryItemModel("Building Materials", R.drawable.ic_building));
         categoryList!!.add(CategoryItemModel("Services & Maintenance", R.drawable.ic_service));

         // A tap resets the list and the page, then requests the chosen category using the same
         // position-to-string mapping as refresh and pagination.
         coupanFilterByAdapter = CoupanFilterByAdapter(categoryList, requireActivity(), object : OnItemClickListener {
             override fun onItemClick(view: View?, position: Int) {
                 coupanDataList.clear()
                 selectedPos = position
                 productPageNumber = 1
                 if (position == 0) {
                     getAllCoupanList("")
                 }
                 else if (position == 1) {
                     getAllCoupanList("Décor")
                 }
                 else if (position == 2) {
                     getAllCoupanList("Furniture")
                 }
                 else if (position == 3) {
                     getAllCoupanList("Building Materials")
                 }
                 else if (position == 4) {
                     getAllCoupanList("Services & Maintenance")
                 }

             }

             override fun onItemLongClick(view: View?, position: Int) {}
         });
         rv_popular_cat!!.adapter = coupanFilterByAdapter;

     }
    fun showView(layout: View) {
        layout.visibility = View.VISIBLE
    }
    fun closeView(layout: View) {
        layout.visibility = View.GONE
    }
    /**
     * Shows the loader and requests one page of offers for category str, where an empty string
     * means all. The page comes from productPageNumber and the language from the session.
     */
    private fun getAllCoupanList(str: String) {
        val showLoader = requireView().findViewById<View>(R.id.coupan_progress_indicator)
        showView(showLoader)
        // Only the latest request's answer reaches the list, and none once the view is gone.
        val request = ++coupanRequest
        RetrofitController.getAllCoupanList(str, productPageNumber,
                SessionState.getInstance().selectedLanguageCode, object : Callback<CoupanData> {
            override fun onFailure(call: Call<CoupanData>, t: Throwable) {
                // A stale or view-less callback returns before touching anything. Without the
                // check, requireView would throw once the fragment's view was destroyed.
                if (request != coupanRequest || view == null) return
                isProductDataLoading = false
                requireView().findViewById<RelativeLayout>(R.id.coupan_pulltoRefreshLayout).visibility =
                        View.GONE
                val closeLoader = requireView().findViewById<View>(R.id.coupan_progress_indicator)
                closeView(closeLoader)
                val coupan_pull_to_refresh =  requireView().findViewById<IGRefreshLayout>(R.id.offer_pull_to_refresh);
                if(coupan_pull_to_refresh !=null)
                    coupan_pull_to_refresh.setRefreshing(false)
            }

            override fun onResponse(call: Call<CoupanData>, response: Response<CoupanData>?) {
                if (request != coupanRequest || view == null) return
                isProductDataLoading = false
                val closeLoader = requireView().findViewById<View>(R.id.coupan_progress_indicator)
                closeView(closeLoader)
                requireView().findViewById<RelativeLayout>(R.id.coupan_pulltoRefreshLayout).visibility =
                        View.GONE
                // Status is null when the response or its body is null. Kotlin's nullable equals
                // returns false for null against "error", so a null status takes the first branch.
                var status = response?.body()?.status
                if(!status.equals("error")){

                    val coupan_pull_to_refresh =  requireView().findViewById<IGRefreshLayout>(R.id.offer_pull_to_refresh);
                    if(coupan_pull_to_refresh !=null)
                        coupan_pull_to_refresh.setVisibility(View.VISIBLE)
                    // Items are shown only for a successful HTTP response that has a body.
                    // Anything else falls to the empty-state handling below.
                    if (response != null && response.isSuccessful && (response.body() != null)) {

                        no_my_offers_frame?.setVisibility(View.GONE)
                        // The body's data must be non-null here. It is appended, so pages build up
                        // until a tap or refresh clears the list.
                        var new_data = response.body()?.data!!
                        coupanDataList.addAll(new_data)

                        // The adapter is created on the first successful load only. After that it
                        // already holds coupanDataList, so a notify is enough.
                        if (coupanAdapter != null) {
                            coupanAdapter!!.notifyDataSetChanged()
                        } else {
                            coupanAdapter = CoupanAdapter(coupanDataList, requireContext(), object : OnItemClickListener {
                                override fun onItemClick(view: View?, position: Int) {
                                    // Login is checked at tap time. A logged-in user's chosen item
                                    // is placed in AppConstants.details for the details screen to
                                    // read, and other users get the login screen.
                                    if(SessionState.getInstance().isLoggedIn){
                                        AppConstants.details = coupanDataList[position]
                                        val intent = Intent(activity, CoupanDetailsActivity::class.java)
                                        startActivity(intent)
                                    }
                                    else{
                                        val intent = Intent(activity, LoginRequiredActivity::class.java)
                                        startActivity(intent)
                                    }

                                }
                                override fun onItemLongClick(view: View?, position: Int) {

                                }
                            })

                            coupan_recycler_view!!.adapter = coupanAdapter

                        }


                        val coupan_pull_to_refresh =  requireView().findViewById<IGRefreshLayout>(R.id.offer_pull_to_refresh);
                        if(coupan_pull_to_refresh !=null){
                            coupan_pull_to_refresh.setRefreshing(false)
                        }
                    }
                    else {
                        // The empty message appears only if nothing is loaded. A later page that
                        // fails this way leaves the current items on screen.
                        if (coupanDataList.size == 0) {
                            no_my_offers_frame?.setVisibility(View.VISIBLE)
                            val coupan_pull_to_refresh = requireView().findViewById<IGRefreshLayout>(R.id.offer_pull_to_refresh);
                            coupan_pull_to_refresh.setVisibility(View.GONE)
                        }
                    }
                }
                else{
                    // A status of "error" is handled like an unsuccessful response: the empty
                    // message shows only when the list is empty.
                    if (coupanDataList.size == 0) {
                        no_my_offers_frame?.setVisibility(View.VISIBLE)
                        val coupan_pull_to_refresh = requireView().findViewById<IGRefreshLayout>(R.id.offer_pull_to_refresh);
                        coupan_pull_to_refresh.setVisibility(View.GONE)
                    }
                }
            }
        })

    }
    /**
     * Hides the dashboard's badge counter when this screen pauses. Any exception is swallowed, for
     * example the one requireView throws when that fragment has no view.
     */
    override fun onPause() {
        super.onPause()

        try {
            Utility.dashboardFragment.requireView().findViewById<AppCompatTextView>(R.id.badgeCounter).visibility = View.GONE
        }catch (e:Exception){

        }
    }
    override fun onDestroy() {
        super.onDestroy()

    }
    override fun onClick(v: View?) {
        // Handle your views click event here
        when(v?.id){

            }
    }

}
