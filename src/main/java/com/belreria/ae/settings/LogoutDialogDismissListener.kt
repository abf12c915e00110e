/*
 * One shared listener that closes whichever dialog reports the button press.
 */
package com.belreria.ae.settings

import android.content.DialogInterface

object LogoutDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }

}
