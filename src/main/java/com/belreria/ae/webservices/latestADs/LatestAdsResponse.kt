/*
 * Plain holder of five nullable strings; price stays text, not a number.
 */
package com.belreria.ae.webservices.latestADs

class LatestAdsResponse {
    var id: String? = null
    var picture: String? = null
    var category: String? = null
    var currency: String? = null
    var price: String? = null
}
