/*
 * Mutable holder for the details of a product ad upload, with every value, even price and
 * coordinates, kept as text.
 */
package com.belreria.ae.webservices.uploadproduct

class UploadDataDetailModel {

    /**
     * Each field starts as an empty string rather than null, so unset values read as "".
     */
    var userId = ""
    var categoryId = ""
    var subcategoryId = ""
    var threadsubcategory_id = ""
    var countryCode = ""
    var state = ""
    var city = ""
    var description = ""
    var location = ""
    var hidePhone = ""
    var negotiable = ""
    var price = ""
    var phone = ""
    var latitude = ""
    var longitude = ""
    var itemScreen = ""
    var title = ""
    var additionalInfo = ""
    var ads_id = ""
    var user_email=""
}
