package com.belreria.ae.dashboard

import androidx.appcompat.widget.AppCompatEditText

import com.belreria.ae.R

// Restarts the product list from the first page and reloads it
class MytimerTaskRunnable(private val activity: ProductByCategoryActivity) : Runnable {
    override fun run() {
        // The old items are cleared and the page is reset to 1 before the fetch.
        activity.productDataList.clear()
        activity.productPageNumber = 1
        // This runnable disables the title field and never re-enables it.
        activity.findViewById<AppCompatEditText>(R.id.product_by_category_title_text_view)
            .isEnabled = false
        activity.fetchProductList(true)
    }
}
