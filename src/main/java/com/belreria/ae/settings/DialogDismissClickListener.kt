/*
 * Closes the dialog it was built with whenever the attached view is clicked.
 */
package com.belreria.ae.settings

import android.app.Dialog
import android.view.View

class DialogDismissClickListener (private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
