package com.belreria.ae.webservices.categoryCount

/**
 * One category's ad count; the list is in the order of the requested category ids.
 */
class itemList {
    var count: Int? = null
}
