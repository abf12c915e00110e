/*
 * Orders products oldest first. It parses both created_at_date values with the given DateFormat
 * and compares them, so a date the format cannot read throws ParseException.
 */
package com.belreria.ae.dashboard

import com.belreria.ae.webservices.productlist.ProductsData

import java.text.DateFormat
import java.util.Comparator

internal class AscendingDateComparator(private val format: DateFormat) :
    Comparator<ProductsData> {
    override fun compare(
        data1: ProductsData,
        data2: ProductsData
    ): Int {
        return format.parse(data1.created_at_date)!!
            .compareTo(format.parse(data2.created_at_date))
    }
}
