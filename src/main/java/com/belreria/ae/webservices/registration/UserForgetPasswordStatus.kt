/*
 * Two nullable strings, status and message, with no other fields or logic.
 */
package com.belreria.ae.webservices.registration

class UserForgetPasswordStatus {
    var status: String? = null
    var message: String? = null
}
