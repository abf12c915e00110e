package com.belreria.ae.webservices.chat

/**
 * One message of a one-to-one chat. image is the picture's URL for an image message.
 */
class ChatMessageModel {
    var message_id: Int? = null
    var from_id: String? = null
    var to_id: String? = null
    var message: String? = null
    var image: String? = null
    var created_at: String? = null
}
