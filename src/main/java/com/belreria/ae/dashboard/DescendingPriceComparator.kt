/*
 * Orders products by price, highest first, by swapping the arguments. A price that is not a
 * whole-number string throws NumberFormatException.
 */
package com.belreria.ae.dashboard

import com.belreria.ae.webservices.productlist.ProductsData

import java.util.Comparator

internal object DescendingPriceComparator : Comparator<ProductsData> {
    override fun compare(data1: ProductsData, data2: ProductsData): Int {
        return Integer.compare(Integer.parseInt(data2.price!!), Integer.parseInt(data1.price!!))
    }
}
