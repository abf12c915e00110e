/*
 * Gson model of a transaction reply, holding only its status.
 */
package com.belreria.ae.webservices.transaction

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransactionResponseModel {

    /**
     * JSON key "status" fills success; it stays null when absent.
     */
    @SerializedName("status")
    @Expose
    var success: String? = null

}
