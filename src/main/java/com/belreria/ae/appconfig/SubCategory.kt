/*
 * One subcategory of Category.subCategory, holding its own sub list of SubCat entries.
 */
package com.belreria.ae.appconfig

class SubCategory {
    var id: String? = null
    var name: String? = null
    var picture: String? = null
    var jobCategory: String? = null
    var sub_sub_category_count: String? = null
    var sub: List<SubCat>? = null
}
