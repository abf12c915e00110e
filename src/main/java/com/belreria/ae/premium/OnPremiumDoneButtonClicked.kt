package com.belreria.ae.premium

/**
 * Called by PremiumAlertDialog when the user confirms: the total price of the chosen options and
 * their types ("featured", "urgent", "highlight").
 */
interface OnPremiumDoneButtonClicked {
    fun onPremiumDoneButtonClicked(totalCost: String, premiumFeatures: Array<String>)
}
