/*
 * Handles a tap on sort type 1. If that type is not already selected, it records the change,
 * resets to page 1, calls fetchProductList(true) and marks the icon. The dialog always closes.
 */
package com.belreria.ae.dashboard

import android.app.Dialog
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.belreria.ae.R

internal class SortByNewestClickListener(
    private val activity: ProductByCategoryActivity,
    private val ivNewtoOld: AppCompatImageView,
    private val sortingDialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (activity.sortBySelectedType != 1) {
            activity.sortBySelectedType = 1
            activity.sortingChanged = true
            activity.productPageNumber = 1
            activity.fetchProductList(true)
            ivNewtoOld.setBackgroundResource(R.drawable.right_icon)
        }
        sortingDialog.dismiss()
    }
}
