/*
 * Carries a company profile response: a status string and a nested Data record of profile fields.
 */
package com.belreria.ae.dashboard

class CompanyProfileDetailModel {
    var status : String? = null
    var data: Data? = null

    /**
     * Every field is a nullable string that only Data itself can set, so other code reads values
     * as given; numeric-looking fields such as lat, log and rating must be parsed by the reader,
     * and null handled.
     */
    class Data {
        var name: String? = null
            private set
        var address: String? = null
            private set
        var image : String? = null
            private set
        var description: String? = null
            private set
        var website: String? = null
            private set
        var whatsapp: String? = null
            private set
        var instagram: String? = null
            private set
        var contact: String? = null
            private set
        var banner:String? = null
            private set
        var id: String? = null
            private set
        var thumbnail: String? = null
            private set
        var lat: String? = null
            private set
        var log: String? = null
            private set
        var city: String? = null
            private set
        var rating: String? = null
            private set
        var view: String? = null
            private set
        var active: String? = null
            private set
        var date: String? = null
            private set
    }
}
