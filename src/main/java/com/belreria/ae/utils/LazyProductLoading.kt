package com.belreria.ae.utils

/**
 * Told by initScrollListener which item of a list is the last one visible, so the list can ask for
 * its next page in time.
 */
interface LazyProductLoading {
    fun onProductLoadRequired(currentVisibleItem: Int)
}
