package com.belreria.ae.dashboard

import android.view.View
import com.belreria.ae.widgets.CustomAlertDialog

/**
 * Product detail make-an-offer dialog dismiss click listener.
 */
internal class DashboardProductDetailMakeAnOfferClickListener // Constructor(s)
    (

    private val makeAnOfferDialog: CustomAlertDialog
) : View.OnClickListener {


    override fun onClick(view: View) {
        // Only closes the dialog and sends nothing.
        makeAnOfferDialog.dismiss()
    }
}
