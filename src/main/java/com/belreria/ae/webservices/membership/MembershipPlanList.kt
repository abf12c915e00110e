/*
 * Wraps the membership plan list read from the plans key, which stays null when that key is
 * absent.
 */
package com.belreria.ae.webservices.membership

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MembershipPlanList {
    @Expose
    @SerializedName("plans")
    var plans: ArrayList<MembershipPlan>? = null
}
