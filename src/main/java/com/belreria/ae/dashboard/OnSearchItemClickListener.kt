/*
 * A single search-click callback in which both the item and the position may be null.
 */
package com.belreria.ae.dashboard

interface OnSearchItemClickListener {
    fun onSearchItemClicked(item: DashboardSearchItemModel?, position: Int?)

}
