package com.belreria.ae.uploadproduct

/**
 * Told which category the user picked in an upload category list: its id and its position.
 */
interface OnUploadCategorySelection {
    fun onCategorySelected(id: String, position: Int)
}
