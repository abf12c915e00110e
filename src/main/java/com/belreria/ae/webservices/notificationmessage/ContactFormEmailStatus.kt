/*
 * Gson target for a reply with status and message strings; each stays empty when its key is
 * missing.
 */
package com.belreria.ae.webservices.notificationmessage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContactFormEmailStatus {

    @SerializedName("status")
    @Expose
    val status: String = ""

    @SerializedName("message")
    @Expose
    val message: String = ""

}
