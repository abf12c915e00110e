/*
 * Callback contract for product rows: a check change with the item and position, a click that
 * carries id, name, user, favorite flag and job category, and a sold action.
 */
package com.belreria.ae.dashboard

import android.view.View
import com.belreria.ae.webservices.productlist.ProductsData

interface OnProductItemClickListener {
    fun onCheckChange(
        view: View,
        dataModel: ProductsData,
        isChecked: Boolean?,
        pos: Int
    )

    fun onProductItemClicked(
        productId: String?,
        productName: String?,
        userName: String?,
        favoriteFlag: Boolean?,
        jobCategory: String
    )

    /**
     * Receives the whole list together with the index of the affected item.
     */
    fun onProductItemSoldClick(
        dashboardItemList: ArrayList<ProductsData>,
        position: Int
    )
}
