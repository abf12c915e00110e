package com.belreria.ae.appconfig

/**
 * The server's app configuration: what AppConfigDetail.initialize hands to SessionState, the
 * category tree, and the premium prices that getPremiumAdItemsList reads from the saved config.
 */
class AppConfigModel {
    var appName: String? = null
    var appVersion: String? = null
    var googleBannerSupported: Boolean = false
    var category: List<Category>? = null
    var featured_fee: String? = null
    var urgent_fee: String? = null
    var highlight_fee: String? = null
}
