package com.belreria.ae.webservices.uploadproduct

/**
 * Reply to posting an ad and to the plan-limit check. status "error" carries the reason in
 * message; otherwise ads_count is the number of ads the user has posted.
 */
class PostedProductResponseModel {
    var status: String? = null
    var message: String? = null
    var ads_count: Int? = null
}
