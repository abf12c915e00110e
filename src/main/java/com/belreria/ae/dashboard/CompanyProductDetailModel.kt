/*
 * Holds one company product's details in data, which is null until set. Every field of Data is a
 * nullable string or list, so callers check each one before use.
 */
package com.belreria.ae.dashboard

class CompanyProductDetailModel {
    var data: Data? = null

    class Data {
        var images: ArrayList<String>? = null
        var image: String? = null
        var name: String? = null
        var description: String? = null
        var price: String? = null
        var currency_code: String? = null
        var contact: String? = null
        var whatsapp: String? = null
        var website: String? = null
        var instagram: String? = null
        var lat: String? = null
        var log: String? = null
        var company_id: String? = null
    }
}
