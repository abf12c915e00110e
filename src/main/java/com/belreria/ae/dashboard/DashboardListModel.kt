package com.belreria.ae.dashboard

/**
 * List Model.
 */
class DashboardListModel(//~: Constructor(s) ==========================================================================
    var itemType: Int = 0,
    var itemPrice: String = "",
    var itemDescription: String = "",
    var itemImageUrl: String = "",
    var itemDistance: String = ""
)
