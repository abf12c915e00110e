package com.belreria.ae.webservices.chat

/**
 * One conversation of the user's chat list: the other user and the last message.
 */
class GroupChatModel {
    var user_id: String? = null
    var username: String? = null
    var fullname: String? = null
    var image: String? = null
    var message: String? = null
    var created_at: String? = null
}
