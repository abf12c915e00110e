/*
 * Three nullable strings (email, username, password), all null until set.
 */
package com.belreria.ae.webservices.login

class UserLoginData {
    var email: String? = null
    var username: String? = null
    var password: String? = null
}
