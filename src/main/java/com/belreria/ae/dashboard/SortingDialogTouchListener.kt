/*
 * Closes the given dialog on any touch event it receives. It returns true, so the event is
 * consumed.
 */
package com.belreria.ae.dashboard

import android.app.Dialog
import android.view.MotionEvent
import android.view.View

class SortingDialogTouchListener(private val sortingDialog: Dialog) : View.OnTouchListener {
    override fun onTouch(
        v: View,
        event: MotionEvent
    ): Boolean {
        sortingDialog.dismiss()
        return true
    }
}
