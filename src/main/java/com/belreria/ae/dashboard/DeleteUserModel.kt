/*
 * Holds a mutable status and message, both null until something assigns them.
 */
package com.belreria.ae.dashboard

class DeleteUserModel {
    var status: String? = null
    var message: String? = null
}
