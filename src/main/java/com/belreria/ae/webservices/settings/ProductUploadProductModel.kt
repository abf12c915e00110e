package com.belreria.ae.webservices.settings

/**
 * Reply to a profile picture upload: url is the stored picture.
 */
class ProductUploadProductModel {
    var status: String? = null
    var url: String? = null
}
