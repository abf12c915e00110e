/*
 * Holds a parsed JSON response with a status string and lists of company categories, latest ads,
 * coupons and items, each filled by Gson from the key in its annotation.
 */
package com.belreria.ae.webservices.categoryCount

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.belreria.ae.dashboard.CompanyCategoryItemModel
import com.belreria.ae.webservices.ReviewListResponse.CoupanData
import com.belreria.ae.webservices.latestADs.LatestAdsResponse

class category_count_reponse {

    @Expose
    @SerializedName("status")
    var status: String? = null

    /**
     * Each list starts as null, so a response that omits its key leaves that list null rather than
     * empty.
     */
    @Expose
    @SerializedName("company_category")
    var company_category_list: ArrayList<CompanyCategoryItemModel.Data>? = null

    @Expose
    @SerializedName("home_latest_ads")
    var home_latest_ads_list: ArrayList<LatestAdsResponse>? = null

    @Expose
    @SerializedName("coupon")
    var coupon_list: ArrayList<CoupanData.Data>? = null

    @Expose
    @SerializedName("items")
    var items: List<itemList>? = null
}
