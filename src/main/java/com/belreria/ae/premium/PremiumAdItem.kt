package com.belreria.ae.premium

/**
 * One premium option of an ad: its type as the server knows it ("featured", "urgent",
 * "highlight"), the text shown for it and its price.
 */
class PremiumAdItem(val type: String, val title: String, val price: Double)
