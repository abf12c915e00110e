/*
 * Holds a nullable title and an integer image value for an entry in a search dialog, and both
 * setters return this same instance so calls can be chained.
 */
package com.belreria.ae.dashboard

import ir.mirrajabi.searchdialog.core.Searchable

class CategoryItemModel(private var mTitle: String?, private var image: Int)  :
    Searchable {

    override fun getTitle(): String? {
        return mTitle
    }

    fun setTitle(title: String): CategoryItemModel {
        mTitle = title
        return this
    }

    fun getImage(): Int? {
        return image
    }

    fun setImage(img:Int):CategoryItemModel{
        this.image=img
        return this
    }

}
