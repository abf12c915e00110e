/*
 * Describes one custom field entry from the server, parsed by Gson. Every value, numeric ones
 * included, arrives as a nullable string, while options stays a raw JsonObject.
 */
package com.belreria.ae.webservices.productadditionalinfo

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AdditionalInfoList {

    @SerializedName("custom_id")
    @Expose
    var custom_id: String? = null

    @SerializedName("custom_title")
    @Expose
    var custom_title: String? = null

    @SerializedName("custom_order")
    @Expose
    var custom_order: String? = null

    @SerializedName("custom_type")
    @Expose
    var custom_type: String? = null

    @SerializedName("custom_required")
    @Expose
    var custom_required: String? = null

    @SerializedName("custom_default")
    @Expose
    var custom_default: String? = null

    /**
     * custom_options is a single plain string, separate from the structured options object below.
     */
    @SerializedName("custom_options")
    @Expose
    var custom_options: String? = null

    /**
     * The bounds are strings, so convert them before comparing: as strings, "10" sorts before "9".
     */
    @SerializedName("custom_max")
    @Expose
    var custom_max: String? = null

    @SerializedName("custom_min")
    @Expose
    var custom_min: String? = null

    @SerializedName("custom_anycat")
    @Expose
    var custom_anycat: String? = null

    @SerializedName("custom_name")
    @Expose
    var custom_name: String? = null

    @SerializedName("translation_name")
    @Expose
    var translation_name: String? = null

    @SerializedName("translation_lang")
    @Expose
    var translation_lang: String? = null

    /**
     * Kept as an unparsed JsonObject so entries with any set of keys can be read; null when the
     * key is absent.
     */
    @SerializedName("options")
    @Expose
    var options: JsonObject? = null
}
