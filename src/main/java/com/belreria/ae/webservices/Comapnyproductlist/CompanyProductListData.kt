/*
 * Models a product list response as a status string and a list of product entries, each holding a
 * list of image strings and text fields such as name, price and currency code.
 */
package com.belreria.ae.webservices.Comapnyproductlist

class CompanyProductListData
{
     var status:String?=null
     var data:ArrayList<Data> =ArrayList()
    class Data
    {
        val images: ArrayList<String> =ArrayList()
        // Private setters mean code outside this class can read these fields but cannot assign
        // them.
        var currency_code:String?=null
            private set
        var date:String?=null
            private set
        var description:String?=null
            private set
        var id:String?=null
            private set
        var name:String?=null
            private set
        var price:String?=null
            private set
        var status:String?=null
            private set
        var url:String?=null
            private set
    }
}
