/*
 * Ids, title, name and creation time as nullable strings, plus a nullable fileData list.
 */
package com.belreria.ae.webservices.medialist

class MediaData {
    var id: String? = null
    var parent_id: String? = null
    var title: String? = null
    var name: String? = null
    var created_at: String? = null
    var files: List<fileData>? = null
}
