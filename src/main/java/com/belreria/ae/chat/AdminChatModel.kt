package com.belreria.ae.chat

import com.belreria.ae.webservices.chat.GroupChatModel

/**
 * GroupChatFragment casts the one chat-list response to both List<GroupChatModel> and
 * List<AdminChatModel>, so both names must denote the same class.
 */
typealias AdminChatModel = GroupChatModel
