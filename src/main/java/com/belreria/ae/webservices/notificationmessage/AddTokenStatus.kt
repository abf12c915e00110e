/*
 * Maps a JSON reply that holds only a status string, which Gson fills in.
 */
package com.belreria.ae.webservices.notificationmessage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddTokenStatus {

    @SerializedName("status")
    @Expose
    val status: String = ""
}
