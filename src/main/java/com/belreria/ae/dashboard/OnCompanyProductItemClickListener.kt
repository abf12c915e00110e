/*
 * Callback contract for company product lists. A checkbox change reports the view, the
 * ProductsData item, the nullable state and the position. The two click callbacks each receive a
 * whole data item, one for each company product type.
 */
package com.belreria.ae.dashboard

import android.view.View
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductData
import com.belreria.ae.webservices.Comapnyproductlist.CompanyProductListData
import com.belreria.ae.webservices.productlist.ProductsData

interface OnCompanyProductItemClickListener {
    fun onCheckChange(
        view: View,
        dataModel: ProductsData,
        isChecked: Boolean?,
        pos: Int
    )
    /**
     * Despite the name productId, the argument is a full CompanyProductListData.Data item.
     */
    fun onCompanyProductItemClicked(
        productId: CompanyProductListData.Data
    )
    fun onProductItemClicked(
        productId: CompanyProductData.Data
    )
}
