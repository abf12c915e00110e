/*
 * Carries only a nullable status string and has no other data or behaviour.
 */
package com.belreria.ae.webservices.settings

class UpdateProfile {
    var status: String? = null
}
