package com.belreria.ae.appconfig

/**
 * The server's app configuration: what AppConfigDetail.initialize hands to SessionState, and the
 * category tree.
 */
class AppConfigModel {
    var appName: String? = null
    var appVersion: String? = null
    var googleBannerSupported: Boolean = false
    var category: List<Category>? = null
}
