/*
 * Holds a send result: a status string and a list of chat messages.
 */
package com.belreria.ae.webservices.chat

class ChatSentStatus {
    val status:String= ""
    val messages: List<ChatMessageModel> = ArrayList<ChatMessageModel>()
}
