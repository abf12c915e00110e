/*
 * Maps the single status key of an offer reply to a string.
 */
package com.belreria.ae.webservices.makeanoffer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MakeAnOfferStatus {
    @SerializedName("status")
    @Expose
    val status:String = ""
}
