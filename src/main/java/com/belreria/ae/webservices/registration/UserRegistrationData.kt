/*
 * Five nullable strings; fbLogin is a string too, not a Boolean flag.
 */
package com.belreria.ae.webservices.registration

class UserRegistrationData {
    var name: String? = null
    var email: String? = null
    var username: String? = null
    var password: String? = null
    var fbLogin: String? = null
}
