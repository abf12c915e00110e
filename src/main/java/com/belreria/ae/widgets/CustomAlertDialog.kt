/*
 * Plain Dialog subclass that only passes its context and theme through.
 */
package com.belreria.ae.widgets

import android.app.Dialog
import android.content.Context

class CustomAlertDialog(context: Context, theme: Int) : Dialog(context, theme)
