/*
 * Describes one media file read from JSON: its type, file name, URL and creation time, all kept as
 * strings that default to empty.
 */
package com.belreria.ae.webservices.medialist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class fileData {

    @SerializedName("type")
    @Expose
    val type = ""

    @SerializedName("file_name")
    @Expose
    val file_name = ""

    @SerializedName("file_url")
    @Expose
    val file_url = ""

    @SerializedName("created_at")
    @Expose
    val created_at = ""

}
