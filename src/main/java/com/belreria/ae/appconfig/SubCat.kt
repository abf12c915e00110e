/*
 * One entry of SubCategory.sub; every field is a nullable string.
 */
package com.belreria.ae.appconfig

class SubCat {
    var id: String? = null
    var name: String? = null
    var picture: String? = null
    var jobCategory: String? = null
    var sub_sub_category_count: String? = null
}
