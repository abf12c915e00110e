/*
 * A status plus five nullable user fields, userId included, all strings defaulting to null.
 */
package com.belreria.ae.webservices.registration

class UserRegistrationStatus {
    var status: String? = null
    var userId: String? = null
    var name: String? = null
    var username: String? = null
    var email: String? = null
    var profilePicture: String? = null
}
