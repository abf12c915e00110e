package com.belreria.ae.webservices.languagepack

/**
 * One language of the language pack: its texts by key.
 */
class LanguagePackModel {
    var name: String? = null
    var code: String? = null
    var direction: String? = null
    var words: Map<String, String>? = null
}
