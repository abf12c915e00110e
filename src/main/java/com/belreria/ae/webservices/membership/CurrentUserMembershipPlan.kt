package com.belreria.ae.webservices.membership

/**
 * status is "Active" only while the user holds a membership plan.
 */
class CurrentUserMembershipPlan {
    var status: String? = null
}
