/*
 * Models a coupon list response as a status string and a nullable list of coupon entries, each
 * with code, dates, images, category and advertiser fields as nullable strings.
 */
package com.belreria.ae.webservices.ReviewListResponse

import java.io.Serializable

class CoupanData {
    var status: String? = null
    var data: ArrayList<Data>? = null
    /**
     * Because Data is inner, each entry holds a reference to its enclosing CoupanData.
     */
    inner class Data : Serializable {
        var id: String? = null
        var coupon_code: String? = null
        var slider_images: Array<String>? = null
        var about_offer: String? = null
        var created_at: String? = null
        var coupon_start_date: String? = null
        var coupon_end_date: String? = null
        var coupon_catagory_select_one: String? = null
        var main_images: String? = null
        var advertiser_map: String? = null
        var advertiser_whatsapp: String? = null
        var about_company: String? = null
        var whatsapp_link: String? = null
        var company_name: String? = null
    }
}
