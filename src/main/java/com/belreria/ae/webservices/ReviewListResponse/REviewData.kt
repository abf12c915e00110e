/*
 * Body of getReviewList: a status and reviews, each a username, comments and rating.
 */
package com.belreria.ae.webservices.ReviewListResponse

class REviewData {
    var status: String? = null
    var data: ArrayList<Data>? = null

    class Data {
        var username: String? = null
        var comments: String? = null
        var rating: String? = null
    }
}
