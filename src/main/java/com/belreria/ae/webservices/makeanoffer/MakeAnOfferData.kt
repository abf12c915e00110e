/*
 * Plain mutable holder for an offer's sender, owner, product, subject and message fields, all
 * starting as empty strings.
 */
package com.belreria.ae.webservices.makeanoffer

class MakeAnOfferData {
    var userId:String = ""
    var senderId:String = ""
    var senderName:String = ""
    var ownerName:String = ""
    var type:String = ""
    var email:String = ""
    var subject:String = ""
    var message:String = ""
    var productId:String = ""
    var productName:String = ""
}
