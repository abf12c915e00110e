/*
 * Switches the sort/filter panel to its sort side on click. It hides filterDetailLayout and
 * filterView and shows sortDetailLayout and sortView. The sort title turns black and the filter
 * label takes descriptionTextColor. Clicking again leaves the same state.
 */
package com.belreria.ae.dashboard

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.belreria.ae.R

internal class SortingFilterClickListener(
    private val activity: ProductByCategoryActivity,
    private val filterDetailLayout: LinearLayout,
    private val sortDetailLayout: LinearLayout,
    private val sortView: View,
    private val filterView: View,
    private val sortingTitleTextView: AppCompatTextView,
    private val txtFilter: AppCompatTextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        filterDetailLayout.visibility = View.GONE
        sortDetailLayout.visibility = View.VISIBLE
        sortView.visibility = View.VISIBLE
        filterView.visibility = View.GONE
        sortingTitleTextView.setTextColor(activity.resources.getColor(R.color.black))
        txtFilter.setTextColor(activity.resources.getColor(R.color.descriptionTextColor))
    }
}
