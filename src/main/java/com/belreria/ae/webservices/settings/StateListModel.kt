/*
 * A name and code, both nullable strings that start as null.
 */
package com.belreria.ae.webservices.settings

class StateListModel {
    var name: String? = null
    var code: String? = null
}
