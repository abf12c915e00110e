/*
 * Declares a callback that receives the index of a chosen location.
 */
package com.belreria.ae.dashboard.locationselector

interface LocationSelectedListener {
    fun onLocationSelected(position: Int)
}
