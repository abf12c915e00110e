/*
 * Wraps a nullable list of DashboardDetailModel items, which stays null until assigned.
 */
package com.belreria.ae.dashboard

class FavoriteResponse {
    var data: List<DashboardDetailModel>? = null
}
