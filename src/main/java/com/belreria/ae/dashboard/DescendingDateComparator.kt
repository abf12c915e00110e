/*
 * Orders products newest first. It parses both created_at_date values with the given DateFormat
 * and compares them in reverse argument order, so unreadable dates throw ParseException.
 */
package com.belreria.ae.dashboard

import com.belreria.ae.webservices.productlist.ProductsData

import java.text.DateFormat
import java.util.Comparator

internal class DescendingDateComparator(private val format: DateFormat) :
    Comparator<ProductsData> {
    override fun compare(
        data1: ProductsData,
        data2: ProductsData
    ): Int {
        return format.parse(data2.created_at_date)!!
            .compareTo(format.parse(data1.created_at_date))
    }
}
