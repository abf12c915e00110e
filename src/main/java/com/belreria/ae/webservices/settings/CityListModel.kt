package com.belreria.ae.webservices.settings

class CityListModel {
    var id: String? = null
    var name: String? = null

    /**
     * Set by the city filter lists; not part of the server's reply.
     */
    var selection: Boolean = false
}
