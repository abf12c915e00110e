/*
 * Holds just the status string of an article view response, mapped from JSON key "status".
 */
package com.belreria.ae.webservices.article

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ArticleViewStatus {
    @SerializedName("status")
    @Expose
    val status: String? = ""
}
