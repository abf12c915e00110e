/*
 * A status and message string, with a nullable list of MediaData entries.
 */
package com.belreria.ae.webservices.medialist

class MediaDataResponse {
    var status: String? = null
    var message: String? = null
    var data: ArrayList<MediaData>? = null
}
