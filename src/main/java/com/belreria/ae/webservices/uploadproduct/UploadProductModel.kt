package com.belreria.ae.webservices.uploadproduct

/**
 * Reply to an ad picture upload: url is the stored picture's name.
 */
class UploadProductModel {
    var status: String? = null
    var url: String? = null
}
