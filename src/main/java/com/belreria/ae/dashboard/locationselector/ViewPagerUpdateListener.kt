/*
 * Declares a callback that asks its implementer to move a ViewPager to a given position.
 */
package com.belreria.ae.dashboard.locationselector

interface ViewPagerUpdateListener {
    fun updateViewPagerPosition(position: Int)
}
