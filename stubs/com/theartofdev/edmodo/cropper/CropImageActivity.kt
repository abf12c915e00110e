// Stand-in for Android-Image-Cropper's CropImageActivity, written for this project: it shows the
// image given as the intent's data (decoded from its stream with BitmapFactory) with a confirm
// button and returns the whole image uncropped.
// The result is a file uri (a content uri is first copied into the cache directory), since the
// callers read the result through File(uri.path).
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import java.io.File

class CropImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.data!!

        val image = ImageView(this)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setImageBitmap(contentResolver.openInputStream(source)!!.use { BitmapFactory.decodeStream(it) })

        val confirm = Button(this)
        confirm.text = "Crop"
        confirm.setOnClickListener {
            setResult(RESULT_OK, Intent().setData(resultUri(source)))
            finish()
        }

        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        layout.addView(
            confirm,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        )
        setContentView(layout)
    }

    private fun resultUri(source: Uri): Uri {
        if (source.scheme == ContentResolver.SCHEME_FILE) return source
        val output = File(cacheDir, "cropped" + System.currentTimeMillis() + ".jpg")
        contentResolver.openInputStream(source)!!.use { input ->
            output.outputStream().use { input.copyTo(it) }
        }
        return Uri.fromFile(output)
    }
}
