/*
 * Defines a file-private key string for a position parameter.
 */
package com.belreria.ae.dashboard.locationselector

private const val ARG_PARAM = "param_position"
