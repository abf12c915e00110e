/*
 * Only a nullable status and message, both null until assigned.
 */
package com.belreria.ae.webservices.productlist

class ManageSoldResponse {
    var status: String? = null
    var message: String? = null
}
