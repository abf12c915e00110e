/*
 * Wraps one title so the search dialog library can list it through Searchable; the setter returns
 * this for chaining.
 */
package com.belreria.ae.dashboard

import ir.mirrajabi.searchdialog.core.Searchable

/**
 * Dashboard search item.
 */
class DashboardSearchItemModel // Constructor(s)
    (
    private var mTitle: String?
) : Searchable {

    //~: Getter-Setter(s) ====================================================================

    override fun getTitle(): String? {
        return mTitle
    }

    fun setTitle(title: String): DashboardSearchItemModel {
        mTitle = title
        return this
    }
}
