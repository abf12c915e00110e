/*
 * Gson target for a reply that carries a status string and an integer favorite value.
 */
package com.belreria.ae.webservices.notificationmessage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FavoritePostStatus {

    @SerializedName("status")
    @Expose
    val status: String = ""

    @SerializedName("favorite")
    @Expose
    var favorite: Int = 0
        /**
         * With a private setter, only Gson's reflective field write changes favorite, so it stays
         * 0 when the key is absent.
         */
        private set

}
