/*
 * Gson target for one slider advertiser record. Because it is Serializable, the whole object,
 * including its ArrayList of photo strings, can go through Java serialization.
 */
package com.belreria.ae.webservices.productlist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class SliderAdvertiserResponse : Serializable {

    @SerializedName("sa_id")
    @Expose
    val sa_id: String? = null

    @SerializedName("name")
    @Expose
    val name: String? = null

    @SerializedName("phone_no")
    @Expose
    val phone_no: String? = null

    @SerializedName("website")
    @Expose
    val website: String? = null

    @SerializedName("whatsapp")
    @Expose
    val whatsapp: String? = null

    @SerializedName("instagram")
    @Expose
    val instagram: String? = null

    @SerializedName("about")
    @Expose
    val about: String? = null

    /**
     * Coordinates arrive as strings and must be parsed into numbers before use; each is null when
     * missing.
     */
    @SerializedName("latitude")
    @Expose
    val latitude: String? = null

    @SerializedName("longitude")
    @Expose
    val longitude: String? = null

    /**
     * Null when the key is absent, whereas an empty JSON array gives an empty list.
     */
    @SerializedName("slider_photo")
    @Expose
    val slider_photo: ArrayList<String>? = null
}
