package com.belreria.ae.webservices.transaction

/**
 * What the app needs to take a card payment through Paystack.
 */
class TransactionVendorModel {
    var status: String? = null
    var paystackPublicKey: String? = null
    var currency: String? = null
}
