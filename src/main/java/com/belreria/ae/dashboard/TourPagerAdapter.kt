/*
 * Feeds a ViewPager2 from a prebuilt list of fragments: the page count is the list size, and each
 * position gets the list entry at that index.
 */
package com.belreria.ae.dashboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class TourPagerAdapter(
    fragmentActivity: FragmentActivity,
    f: List<Fragment>,
) : FragmentStateAdapter(fragmentActivity) {

    var fragments: List<Fragment> = f

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
