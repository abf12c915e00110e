/*
 * A status string plus a nullable list of Data, each holding four nullable strings.
 */
package com.belreria.ae.webservices.notificationmessage

class NotificationDataStatus {
    var status: String? = null
    var data: List<Data>? = null

    class Data {
        var id: String? = null
        var title: String? = null
        var message: String? = null
        var created_at: String? = null
    }
}
