/*
 * Holds two unread counts from a Gson-parsed reply as nullable strings, so callers must handle
 * null and turn them into numbers themselves.
 */
package com.belreria.ae.webservices.notificationmessage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationCounter {

    @SerializedName("unread_notification")
    @Expose
    var unreadNotification: String?= null

    @SerializedName("unread_chat")
    @Expose
    var unreadChat: String?= null

}
