/*
 * Orders products by price, lowest first. Each price must be a whole-number string, because
 * Integer.parseInt throws NumberFormatException on anything else.
 */
package com.belreria.ae.dashboard

import com.belreria.ae.webservices.productlist.ProductsData

import java.util.Comparator

internal object AscendingPriceComparator : Comparator<ProductsData> {
    override fun compare(data1: ProductsData, data2: ProductsData): Int {
        return Integer.compare(Integer.parseInt(data1.price!!), Integer.parseInt(data2.price!!))
    }
}
