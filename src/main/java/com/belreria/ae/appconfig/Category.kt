package com.belreria.ae.appconfig

class Category {
    var id: String? = null
    var name: String? = null
    var picture: String? = null

    /**
     * "#RRGGBB"
     */
    var color: String? = null

    /**
     * The number of ads; filled in from the category count request.
     */
    var count: Int = 0

    /**
     * "1" for a job category.
     */
    var jobCategory: String? = null
    var subCategory: List<SubCategory>? = null
}
