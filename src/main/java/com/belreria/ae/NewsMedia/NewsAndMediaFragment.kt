/*
 * Shows a paged list of media entries loaded through Retrofit, with pull-to-refresh and lazy
 * loading of later pages as the user scrolls. onResume empties the list and asks for page 1. The
 * scroll listener asks for the next page when the user nears the end. Each request goes through
 * RetrofitController with this fragment as the callback, so onResponse and onFailure work on the
 * same page number, loading flag and list that the request side set. A page that arrives is added
 * to the list, except during a pull-to-refresh, when the list is emptied first.
 */
package com.belreria.ae.NewsMedia

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R
import com.belreria.ae.chat.NewsAndMediaAdapter
import com.belreria.ae.dashboard.DashboardActivity
import com.belreria.ae.fragments.BylancerBuilderFragment
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.LazyProductLoading
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.initScrollListener
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.medialist.MediaData
import com.belreria.ae.webservices.medialist.MediaDataResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import uz.jamshid.library.IGRefreshLayout

/**
 * Because the fragment is its own callback, the results of every page request come back through
 * the same onResponse and onFailure pair, which tell requests apart only through the fields below.
 */
class NewsAndMediaFragment : BylancerBuilderFragment() , Callback<MediaDataResponse> {

    /**
     * Page sent with the next request: it starts at 1, goes up by one on each scroll prefetch, and
     * goes back to 1 on resume, on pull-to-refresh and in refresh().
     */
    private var productPageNumber: Int = 1
    /**
     * Put back into productPageNumber when a request fails while the pull-to-refresh is spinning;
     * in this class it changes only through its setter.
     */
    private var lastProductPageNumber: Int = 1
    /**
     * True only while a page asked for by scrolling is pending; it stops a second prefetch and
     * tells onFailure to step the page back.
     */
    private var isProductDataLoading = false

    private var newsAndMediaAdapter: NewsAndMediaAdapter?= null
    /**
     * Holds the entries of all loaded pages; the adapter is built over this same instance, so it
     * is changed in place with clear and addAll, never replaced.
     */
    private val mediaDataList = ArrayList<MediaData>()
    private var news_property_pull_to_refresh: IGRefreshLayout?= null
    private var news_pulltoRefreshLayout: RelativeLayout? = null
    override fun setLayoutView(): Int = R.layout.activity_news_media

    override fun initialize(savedInstanceState: Bundle?) {
        view!!.findViewById<AppCompatTextView>(R.id.news_media_title_text_view).text = LanguagePack.getString("key_places")
        Utility.setNewsAndMediaFragment(this)
        news_pulltoRefreshLayout = view!!.findViewById<RelativeLayout>(R.id.news_pulltoRefreshLayout)
        news_property_pull_to_refresh = view!!.findViewById<IGRefreshLayout>(R.id.news_property_pull_to_refresh)
        view!!.findViewById<RecyclerView>(R.id.recycler_view_news_media_list).setHasFixedSize(false)
        view!!.findViewById<RecyclerView>(R.id.recycler_view_news_media_list).layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.recycler_view_news_media_list).isNestedScrollingEnabled = false
        initializingRecyclerViewScrollListener()

        setUpPullToRefresh()
    }

    /**
     * Every return to the screen drops the held entries and starts again from page 1.
     */
    override fun onResume() {
        super.onResume()
        mediaDataList.clear()
        productPageNumber = 1
        fetchNewsMediaList()
    }

    private fun initializingRecyclerViewScrollListener() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view_news_media_list)
        recyclerView.initScrollListener(object : LazyProductLoading {
            override fun onProductLoadRequired(currentVisibleItem: Int) {
                // Example: with 20 entries held, lastAssignCount is 12, so a visible position of
                // 12 or more starts the next page. Below 8 entries no prefetch happens at all.
                val lastAssignCount = mediaDataList.size - 8
                if ((mediaDataList.size >= 8) && (!isProductDataLoading()) && (currentVisibleItem >= lastAssignCount)) {
                    // The flag is set before the request so that further scroll events cannot ask
                    // for the same page twice while it is pending.
                    setProductDataLoading(true)
                    setProductPageNumber(getProductPageNumber() + 1)
                    fetchNewsMediaList(false)
                }
            }
        })
    }

    /**
     * Any exception while showing the indicator, such as a null view, is swallowed; the result of
     * the request for productPageNumber comes back through onResponse or onFailure.
     */
    private fun fetchNewsMediaList(isLoadingRequired: Boolean = true) {
        try {
            view!!.findViewById<View>(R.id.ad_news_progress_indicator).showView()
        } catch (ex: Exception) {
        }
        RetrofitController.fetchNewsAndMediaList(productPageNumber, this)
    }

    private fun setUpPullToRefresh() {
        if (news_property_pull_to_refresh != null) {
            // Only the page number is reset here. onResponse empties the list when it sees the
            // layout still refreshing, so the old entries stay on screen until page 1 arrives.
            news_property_pull_to_refresh!!.setRefreshListener {
                news_pulltoRefreshLayout?.setVisibility(View.VISIBLE)
                productPageNumber = 1
                fetchNewsMediaList(false)
            }
        }

        // Spins the progress view a full turn about its own centre every 600 ms, without end; its
        // holder layout stays hidden until a pull starts.
        val rotate = RotateAnimation(0.toFloat(), 360.toFloat(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 600
        rotate.repeatCount = Animation.INFINITE
        view!!.findViewById<MyView>(R.id.news_progressBar).startAnimation(rotate)
        news_pulltoRefreshLayout?.setVisibility(View.GONE)
    }

    override fun onFailure(call: Call<MediaDataResponse>, t: Throwable) {
        try {
            removeProgressBar()
        }catch (ex: Exception){}
        news_pulltoRefreshLayout?.setVisibility(View.GONE)
        // Only a scroll prefetch sets the flag: the page it asked for is asked for again next time.
        if (isProductDataLoading) productPageNumber -= 1
        isProductDataLoading = false
        // The user may have left the screen before the failure came, and the view is gone then.
        if (mediaDataList.isEmpty()) {
            view?.findViewById<LinearLayout>(R.id.no_notification_frame)?.setVisibility(View.VISIBLE)
            view?.findViewById<RecyclerView>(R.id.recycler_view_news_media_list)?.setVisibility(View.GONE)
        }
        if (news_property_pull_to_refresh != null) {
            if (news_property_pull_to_refresh!!.mRefreshing) {
                // This runs after the step-back above, so a failed pull leaves the page number at
                // lastProductPageNumber.
                productPageNumber = lastProductPageNumber
                news_property_pull_to_refresh?.setRefreshing(false)
            }
        }
    }

    override fun onResponse(call: Call<MediaDataResponse>, response: Response<MediaDataResponse>?) {
        removeProgressBar()
        news_pulltoRefreshLayout?.setVisibility(View.GONE)
        try {
            // A failed or empty response changes no list or view, but it still stops the spinner
            // and clears the loading flag.
            if (response != null && response.isSuccessful && response.body() != null) {
                if (news_property_pull_to_refresh != null) {
                    // A pull-to-refresh replaces the list with the new page 1; a page asked for by
                    // scrolling is added after the entries already held.
                    if (news_property_pull_to_refresh!!.mRefreshing) {
                        mediaDataList.clear()
                    }
                }
                // A null data field throws here. The catch below takes it, which skips stopping
                // the spinner, but the loading flag is still cleared after the try.
                mediaDataList.addAll(response.body()!!.data!!)
                if (mediaDataList.size > 0) {
                    view!!.findViewById<LinearLayout>(R.id.no_notification_frame).setVisibility(View.GONE)
                    view!!.findViewById<RecyclerView>(R.id.recycler_view_news_media_list).setVisibility(View.VISIBLE)
                    // The list's view gets one adapter over the whole accumulated list (the same
                    // list for both adapter arguments); a later page only tells it of the change,
                    // so the list keeps its place.
                    if (view!!.findViewById<RecyclerView>(R.id.recycler_view_news_media_list).adapter == null) {
                        newsAndMediaAdapter = NewsAndMediaAdapter(mediaDataList, mediaDataList, activity as DashboardActivity)
                        view!!.findViewById<RecyclerView>(R.id.recycler_view_news_media_list).adapter = newsAndMediaAdapter
                    } else newsAndMediaAdapter!!.notifyDataSetChanged()
                } else {
                    view!!.findViewById<LinearLayout>(R.id.no_notification_frame).setVisibility(View.VISIBLE)
                    // The empty-state text is looked up in LanguagePack, using the response's HTTP
                    // message as the key.
                    view!!.findViewById<AppCompatTextView>(R.id.no_notification_added).text = LanguagePack.getString(response.message())
                    view!!.findViewById<RecyclerView>(R.id.recycler_view_news_media_list).setVisibility(View.GONE)
                }
            }
            news_property_pull_to_refresh?.setRefreshing(false)
        } catch (ex: Exception) {}
        // This sits outside the try, so later scrolling can always ask for more pages, whatever
        // happened above.
        isProductDataLoading = false
    }

    /**
     * Reloads page 1 without the gesture. Because onResponse empties the list only while the
     * refresh layout is spinning, page 1 is otherwise added after the entries already held.
     */
    fun refresh(){
        productPageNumber = 1
        fetchNewsMediaList(false)
    }

    private fun removeProgressBar() {
        try {
            view!!.findViewById<View>(R.id.ad_news_progress_indicator).closeView()
        } catch (exception: Exception) {
        }
    }

    /**
     * Takes focus for the given view, then toggles the soft keyboard with an implicit show
     * request.
     */
    fun showSoftKeyboard(view: View) {
        val imgr = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.requestFocus()
        imgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    /**
     * Hides the keyboard of the window that the given view belongs to.
     */
    fun hideKeyboardFrom(context: Context, view: View) {
        val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The scroll listener reads and changes the paging state through these accessors rather than
     * through the fields.
     */
    fun getProductPageNumber(): Int {
        return productPageNumber
    }

    fun setProductPageNumber(productPageNumber: Int) {
        this.productPageNumber = productPageNumber
    }

    fun getLastProductPageNumber(): Int {
        return lastProductPageNumber
    }

    fun setLastProductPageNumber(lastProductPageNumber: Int) {
        this.lastProductPageNumber = lastProductPageNumber
    }

    fun isProductDataLoading(): Boolean {
        return isProductDataLoading
    }

    fun setProductDataLoading(productDataLoading: Boolean) {
        isProductDataLoading = productDataLoading
    }

    fun getNewsAndMediaAdapter(): NewsAndMediaAdapter? {
        return newsAndMediaAdapter
    }

    fun setNewsAndMediaAdapter(newsAndMediaAdapter: NewsAndMediaAdapter?) {
        this.newsAndMediaAdapter = newsAndMediaAdapter
    }

    /**
     * Returns the live list the adapter reads, so changes to it show up in the list view once the
     * adapter is told of them.
     */
    fun getMediaDataList(): ArrayList<MediaData> {
        return mediaDataList
    }

    fun getNews_pulltoRefreshLayout(): RelativeLayout? {
        return news_pulltoRefreshLayout
    }

    fun setNews_pulltoRefreshLayout(news_pulltoRefreshLayout: RelativeLayout?) {
        this.news_pulltoRefreshLayout = news_pulltoRefreshLayout
    }

    fun getNews_property_pull_to_refresh(): IGRefreshLayout? {
        return news_property_pull_to_refresh
    }

    fun setNews_property_pull_to_refresh(news_property_pull_to_refresh: IGRefreshLayout?) {
        this.news_property_pull_to_refresh = news_property_pull_to_refresh
    }
}
