/*
 * Five nullable string fields; price, currency and term stay as unparsed text.
 */
package com.belreria.ae.webservices.membership

class MembershipPlan {
    var id: String? = null
    var title: String? = null
    var price: String? = null
    var currency: String? = null
    var term: String? = null
}
