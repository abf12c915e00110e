/*
 * Plain holder of product list query values, kept as strings that are empty by default; it has no
 * Gson annotations.
 */
package com.belreria.ae.webservices.productlist

class ProductInputData {

    var pageNumber: String = ""

    var limit: String = ""

    var countryCode: String = ""

    var stateCode: String = ""

    var cityId: String = ""

    var status: String = ""

    var userId: String = ""

    var categoryId: String = ""

    var subCategoryId: String = ""

    var threadcategory: String = ""

    var keywords: String = ""

    var additionalSearchInfo: String = ""


    /**
     * The only numeric field, and it defaults to 1 rather than being empty.
     */
    var filter_post: Int = 1
}
