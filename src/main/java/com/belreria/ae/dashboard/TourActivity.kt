/*
 * Runs a three-page onboarding tour in a ViewPager2, with a dot indicator and a start button that
 * opens DashboardActivity. initialize reads the "bundle" extra, labels the button from
 * LanguagePack, builds the pages and then attaches the click listener. The page-change callback
 * stores the selected index in page and shows the button only on the third page. A tap forwards
 * the bundle to DashboardActivity and then calls finish() on this activity.
 */
package com.belreria.ae.dashboard

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.button.MaterialButton
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

class TourActivity : BylancerBuilderActivity() {
  private lateinit var pagerAdapter: TourPagerAdapter
  private var page = 0
  private var bundle: Bundle? = null
  private var handler: Handler? = null


  /**
   * Applies the status bar gradient as a side effect before returning the layout id.
   */
  override fun setLayoutView(): Int {
    setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
    return R.layout.activity_tour
  }

  override fun initialize(savedInstanceState: Bundle?) {
    // This stays null if the starting intent carries no "bundle" extra.
    bundle = intent.getBundleExtra("bundle")
    findViewById<MaterialButton>(R.id.btn_let_start).setText(LanguagePack.getString("key_let_start"))
    initializeViewPager()
    setListeners()
  }

  private fun setListeners() {
    findViewById<MaterialButton>(R.id.btn_let_start).setOnClickListener(object:View.OnClickListener {
      override fun onClick(v: View?) {

        // The !! requires that the "bundle" extra was present. Without it, the tap throws a
        // NullPointerException.
        startActivity(DashboardActivity::class.java, false,bundle!!)
        finish()
      }
    })
  }

  private fun initializeViewPager() {
    val fragList = ArrayList<TourFragment>().apply {
      // Each page gets a drawable and three LanguagePack strings. The third page passes "" in the
      // second text slot.
      add(TourFragment.newInstance(R.drawable.ic_tour_screen_whats_new, LanguagePack.getString("key_what_new"), LanguagePack.getString("key_homi_helps_you_to_buy"), LanguagePack.getString("key_vehicles_car_plates_")))
      add(TourFragment.newInstance(R.drawable.ic_tour_screen_deals_and_offers, LanguagePack.getString("key_deals_n_offers"), LanguagePack.getString("key_need_to_save_money_"), LanguagePack.getString("key_restaurants_n_cafes_")))
      add(TourFragment.newInstance(R.drawable.ic_tour_screen_navigation, LanguagePack.getString("key_navigator_homi"), "", LanguagePack.getString("key_explore_shops_")))
    }
    pagerAdapter = TourPagerAdapter(this, fragList)
    findViewById<ViewPager2>(R.id.view_pager).also { it.adapter = pagerAdapter }
        // Only onPageSelected adds behaviour. The other two overrides just call super.
        findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object:
          ViewPager2.OnPageChangeCallback() {
          override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
          ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
          }

          override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            page = position
            // The start button is only shown on the last tour page
            if (page == 2) {
              findViewById<MaterialButton>(R.id.btn_let_start).setVisibility(View.VISIBLE)
            } else {
              // INVISIBLE keeps the button's space in the layout, so the page area does not shift
              // as the user swipes between pages.
              findViewById<MaterialButton>(R.id.btn_let_start).setVisibility(View.INVISIBLE)
            }
          }

          override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
          }

        })

    // The dots follow the same ViewPager2 instance that the adapter was attached to above.
    findViewById<DotsIndicator>(R.id.dots_indicator_btm).apply {
      setViewPager2(this@TourActivity.findViewById<ViewPager2>(R.id.view_pager))
    }
  }

  override fun onResume() {
    super.onResume()

  }


}
