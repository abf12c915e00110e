/*
 * Callback delivering a chosen language's name, code and text direction.
 */
package com.belreria.ae.splash

interface LanguageSelection {
    fun onLanguageSelected(languageString: String?, languageCode: String?, languageDirection: String?)
}
