/*
 * A plain mutable class with a no-argument constructor and default values, so Room and the
 * response parser can both build it and fill it field by field. Every field except productId may
 * be null, and numbers and flags such as price, view and hidePhone are kept as text. The detail
 * screen reads them as strings: it tests price against "0" and appends view to a label. It also
 * copies the seller fields into chat and offer requests.
 */
package com.belreria.ae.dashboard

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.belreria.ae.webservices.productadditionalinfo.ApplyAdditionalInfo

/**
 * An ad's details as the server sends them, and the row of the favourites table. Column names are
 * the property names; database/DaoAccess_Impl and FavPropertyDatabase_Impl are generated from it.
 */
@Entity
class DashboardDetailModel {
    /**
     * Non-null, as a Room primary key must be; the detail screen passes this value to
     * checkPropertyExist before inserting a favourite.
     */
    @PrimaryKey
    var productId: String = ""
    var title: String? = null
    var product_name: String? = null
    var city_id: String? = null
    var desc: String? = null
    var status: String? = null
    var featured: String? = null
    var urgent: String? = null
    var highlight: String? = null
    var categoryId: String? = null
    var subCategoryId: String? = null
    var threadsubcat_id: String? = null
    var categoryName: String? = null
    var category: String? = null
    var sub_category: String? = null
    var subCategoryName: String? = null
    var mapLatitude: String? = null
    var mapLongitude: String? = null
    var hidePhone: String? = null
    var phone: String? = null
    var sellerName: String? = null
    var sellerUsername: String? = null
    var sellerEmail: String? = null
    var userEmail: String? = null
    var sellerId: String? = null
    var sellerImage: String? = null
    var picture: String? = null
    var productUrl: String? = null
    /**
     * Shown as "No price available" when null, empty or "0"; otherwise it goes through
     * convertCurrencyFormat.
     */
    var price: String? = null
    var currency: String? = null
    var currencyInLeft: String? = null
    var negotiable: String? = null
    var location: String? = null
    var city: String? = null
    var state: String? = null
    var country: String? = null
    /**
     * Joined as text in front of the localized "views" word.
     */
    var view: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var originalImagesPath: String? = null
    var smallImagesPath: String? = null

    /**
     * Stored through DataConverterListImages.
     */
    var productImages: List<String>? = null
    var tag: String? = null
    var description: String? = null

    /**
     * The ad's additional-info values; stored through DataConverterCustomData.
     */
    var customData: List<ApplyAdditionalInfo>? = null
}
