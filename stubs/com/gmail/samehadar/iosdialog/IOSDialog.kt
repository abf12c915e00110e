// Stand-in for IOSDialog (com.gmail.samehadar:iosdialog), written for this project: a plain dialog
// showing an indeterminate progress spinner. show(), isShowing and dismiss() are Dialog's own.
package com.gmail.samehadar.iosdialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar

class IOSDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProgressBar(context))
    }
}
