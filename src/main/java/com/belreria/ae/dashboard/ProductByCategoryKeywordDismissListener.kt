/*
 * A click handler that only dismisses the CustomAlertDialog it was built with. Whichever view it
 * is attached to closes that dialog.
 */
package com.belreria.ae.dashboard

import android.view.View

import com.belreria.ae.widgets.CustomAlertDialog

internal class ProductByCategoryKeywordDismissListener(private val enterKeywordToSearchDialog: CustomAlertDialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        enterKeywordToSearchDialog.dismiss()
    }
}
