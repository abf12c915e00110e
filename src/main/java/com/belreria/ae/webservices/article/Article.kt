/*
 * Holds an optional list of Files entries, each with one nullable file_url.
 */
package com.belreria.ae.webservices.article

class Article {
    var files: ArrayList<Files>? = null

    class Files {
        var file_url: String? = null
    }
}
