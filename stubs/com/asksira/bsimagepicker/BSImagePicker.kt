// Stand-in for BSImagePicker (com.asksira.android:bsimagepicker), written for this project: a dialog
// whose button opens the system image picker (ACTION_GET_CONTENT, "image/*") and hands the chosen
// image to the host's OnSingleImageSelectedListener together with the picker's tag.
package com.asksira.bsimagepicker

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.net.Uri
import android.widget.Button
import androidx.fragment.app.DialogFragment

class BSImagePicker : DialogFragment() {

    interface OnSingleImageSelectedListener {
        fun onSingleImageSelected(uri: Uri?, tag: String?)
    }

    /**
     * Builds the picker. The FileProvider authority is taken as the library takes it; this
     * stand-in offers no camera capture, so it does not use it.
     */
    class Builder(private val fileProviderAuthority: String) {
        private var tag: String? = null

        fun setTag(tag: String): Builder {
            this.tag = tag
            return this
        }

        fun build(): BSImagePicker {
            val picker = BSImagePicker()
            val arguments = Bundle()
            arguments.putString(ARG_TAG, tag)
            picker.arguments = arguments
            return picker
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val gallery = Button(requireContext())
        gallery.text = "Gallery"
        gallery.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle("Select an image")
            .setView(gallery)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && uri != null) {
            val listener = parentFragment as? OnSingleImageSelectedListener
                ?: activity as? OnSingleImageSelectedListener
            listener?.onSingleImageSelected(uri, arguments?.getString(ARG_TAG))
            dismiss()
        }
    }

    private companion object {
        const val ARG_TAG = "bs_image_picker_tag"
        const val PICK_IMAGE_REQUEST = 1
    }
}
