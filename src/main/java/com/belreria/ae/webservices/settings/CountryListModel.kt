/*
 * A name and lowercaseCode, both nullable strings that start as null.
 */
package com.belreria.ae.webservices.settings

class CountryListModel {
    var name: String? = null
    var lowercaseCode: String? = null
}
