package com.belreria.ae.webservices.productadditionalinfo

/**
 * One filled-in additional-info field of an ad (id and type of the field, the value entered and
 * the texts shown for it).
 */
class ApplyAdditionalInfo(
    var id: String?,
    var type: String?,
    var value: String?,
    var title: String?,
    var head: String?
)
