package com.belreria.ae.webservices.login

/**
 * The user fields are set when status is "success"; message says why otherwise.
 */
class UserLoginStatus {
    var status: String? = null
    var message: String? = null
    var userId: String? = null
    var name: String? = null
    var username: String? = null
    var email: String? = null
    var profilePicture: String? = null
}
