package com.belreria.ae.webservices.chat

/**
 * A user's online status as written to Firebase under Users/<userId>.
 */
class UserDetails(var status: String?, var userName: String?, var userId: String?)
