package com.belreria.ae.dashboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout

import com.belreria.ae.R
import com.belreria.ae.activities.SliderAdvertisersFragment
import com.belreria.ae.interfaces.OnItemClickListener
import com.belreria.ae.webservices.productlist.ProductsData

import java.util.Timer
import java.util.TimerTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uz.jamshid.library.IGRefreshLayout

/**
 * Fills the dashboard's top slider from the getAllSlider response. The slides go into the
 * fragment's featuredDataList, the pager gets a new ImagesAdapter over that list, and the fragment's
 * timer turns the pages. A tap on a slide opens the advertiser page over the dashboard.
 */
class DashboardFragmentFetchFeaturedAndUrgentProductListCallback(private val dashboardFragment: DashboardFragment) :
    Callback<List<ProductsData>> {

    override fun onResponse(call: Call<List<ProductsData>>, response: Response<List<ProductsData>>) {
        // A response that arrives after the fragment has left the screen is dropped.
        if (!dashboardFragment.isAdded || dashboardFragment.view == null) {
            return
        }
        if (response.isSuccessful && response.body() != null) {
            // The list is refilled in place, so a resume or a pull shows each slide once.
            dashboardFragment.featuredDataList.clear()
            dashboardFragment.featuredDataList.addAll(response.body()!!)
            setUpSlider()
        }
        stopRefreshing()
    }

    override fun onFailure(call: Call<List<ProductsData>>, t: Throwable) {
        if (!dashboardFragment.isAdded || dashboardFragment.view == null) {
            return
        }
        // The slides already shown stay as they are.
        stopRefreshing()
    }

    private fun setUpSlider() {
        val viewPager = dashboardFragment.viewPager ?: return
        viewPager.adapter = ImagesAdapter(
            dashboardFragment.featuredDataList,
            dashboardFragment.requireActivity(),
            object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    onSlideClicked(position)
                }

                override fun onItemLongClick(view: View, position: Int) {}
            })
        // The indicator is only shown when there is more than one slide to move between.
        dashboardFragment.indicatorView?.visibility =
            if (dashboardFragment.featuredDataList.size > 1) View.VISIBLE else View.GONE
        startAutoScroll()
    }

    /**
     * Turns to the next page every 3 s; after the last page it goes on from the first (the looping
     * pager itself jumps from its added end page to the first slide). currentPage follows the page
     * shown. Any earlier timer is cancelled first, because every resume fetches the slides again.
     */
    private fun startAutoScroll() {
        dashboardFragment.timer?.cancel()
        dashboardFragment.currentPage = dashboardFragment.viewPager?.currentItem ?: 0
        if (dashboardFragment.featuredDataList.size < 2) {
            dashboardFragment.timer = null
            return
        }
        val handler = Handler(Looper.getMainLooper())
        val update = Runnable {
            val viewPager = dashboardFragment.viewPager
            // An emptied list (a pull clears it before refetching) has no page to turn to.
            val pageCount = viewPager?.adapter?.count ?: 0
            if (!dashboardFragment.isAdded) {
                // The tab was left; the next resume fetches the slides and starts a new timer.
                dashboardFragment.timer?.cancel()
            } else if (viewPager != null && pageCount > 0) {
                dashboardFragment.currentPage = (viewPager.currentItem + 1) % pageCount
                viewPager.setCurrentItem(dashboardFragment.currentPage, true)
            }
        }
        // A daemon timer, so it never keeps the process alive on its own.
        val timer = Timer(true)
        timer.schedule(object : TimerTask() {
            override fun run() {
                handler.post(update)
            }
        }, SLIDE_DELAY, SLIDE_PERIOD)
        dashboardFragment.timer = timer
    }

    private fun onSlideClicked(position: Int) {
        if (position < 0 || position >= dashboardFragment.featuredDataList.size) {
            return
        }
        val slide = dashboardFragment.featuredDataList[position]
        // Same overlay pattern as the coupon and company pages: the advertiser page goes into the
        // in-page container and the header is hidden. DashboardActivity.onBackPressed removes it
        // by its tag and restores both.
        val bundle = Bundle()
        bundle.putString("slider_id", slide.id)
        val fragment = SliderAdvertisersFragment()
        fragment.arguments = bundle
        dashboardFragment.tab_content?.visibility = View.VISIBLE
        dashboardFragment.parentFragmentManager.beginTransaction()
            .replace(R.id.tabcontent, fragment, "SliderAdvertiser")
            .commit()
        dashboardFragment.rrv_header?.visibility = View.GONE
    }

    private fun stopRefreshing() {
        val refreshLayout =
            dashboardFragment.requireView().findViewById<IGRefreshLayout>(R.id.wspr_pull_to_refresh)
        if (refreshLayout?.mRefreshing == true) {
            refreshLayout.setRefreshing(false)
            dashboardFragment.requireView().findViewById<RelativeLayout>(R.id.pulltoRefreshLayout).visibility =
                View.GONE
        }
    }

    companion object {
        private const val SLIDE_DELAY: Long = 3000
        private const val SLIDE_PERIOD: Long = 3000
    }
}
