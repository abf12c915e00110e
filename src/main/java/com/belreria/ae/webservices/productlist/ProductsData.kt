/*
 * Holds one product listing as Gson binds it from JSON. Each field with @SerializedName takes the
 * value of the named key. Gson fills the fields by reflection after the no-argument constructor
 * has run, so each field's initializer decides what an absent key leaves behind. Nearly every
 * value is kept as text, so the code that reads these fields must convert any numbers, flags or
 * dates itself.
 */
package com.belreria.ae.webservices.productlist

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable, so every field must stay a serializable type; all current fields are String, Int
 * or Boolean.
 */
class ProductsData : Serializable {
    var itemType = 1

    @SerializedName("hide")
    @Expose
    var hide: String? = null

    @SerializedName("showtag")
    @Expose
    var showtag: String? = null

    /**
     * An absent key leaves "0"; an explicit JSON null still replaces it with null.
     */
    @SerializedName("id")
    @Expose
    var id: String? = "0"

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("product_name")
    @Expose
    var productName: String? = null

    @SerializedName("details")
    @Expose
    var details: String? = null

    @SerializedName("price")
    @Expose
    var price: String? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("picture")
    @Expose
    var picture: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("city")
    @Expose
    var city: String? = null

    @SerializedName("location")
    @Expose
    var location: String? = null

    /**
     * Kept as raw text with no date parsing, so its format is exactly what the JSON carries.
     */
    @SerializedName("expire_date")
    @Expose
    var expireDate: String? = null

    @SerializedName("urgent")
    @Expose
    var urgent: String? = null

    @SerializedName("highlight_bgClr")
    @Expose
    var highlightBgClr: String? = null

    @SerializedName("highlight")
    @Expose
    var highlight: String? = null

    @SerializedName("tag")
    @Expose
    var tag: String? = null

    @SerializedName("featured")
    @Expose
    var featured: String? = null

    @SerializedName("website")
    @Expose
    var website: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("cat_id")
    @Expose
    var catId: String? = null

    @SerializedName("sub_cat_id")
    @Expose
    var subCatId: String? = null

    @SerializedName("category")
    @Expose
    var category: String? = null

    @SerializedName("sub_category")
    @Expose
    var subCategory: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    /**
     * One of only two Int fields, with is_website. Gson accepts a JSON number or a numeric string
     * here, and any other text makes the whole parse fail.
     */
    @SerializedName("pic_count")
    @Expose
    var picCount: Int? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    /**
     * Bound independently of created_at, and nothing in this class keeps the two values consistent
     * with each other.
     */
    @SerializedName("created_at_date")
    @Expose
    var created_at_date: String? = null

    @SerializedName("currency_in_left")
    @Expose
    var currencyInLeft: String? = null

    /**
     * Null when the key is absent or null, which callers must treat apart from false.
     */
    @SerializedName("favorite")
    @Expose
    var favorite: Boolean? = null

    /**
     * Defaults to 0 when the key is absent, unlike most fields here, which default to null.
     */
    @SerializedName("is_website")
    @Expose
    var is_website: Int? = 0

    @SerializedName("subcription_title")
    @Expose
    var subcriptionTitle: String? = null

    @SerializedName("translation_lang")
    @Expose
    var translation_lang: String? = null

    @SerializedName("subcription_image")
    @Expose
    var subcriptionImage: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    /**
     * "1" marks a job ad.
     */
    @SerializedName("job_category")
    @Expose
    var jobCategory: String? = null
}
