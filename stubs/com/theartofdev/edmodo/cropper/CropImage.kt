// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper), written for
// this project: the builder starts CropImageActivity for CROP_IMAGE_ACTIVITY_REQUEST_CODE, and
// getActivityResult reads the image uri that activity returns.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri

object CropImage {

    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203

    @JvmStatic
    fun activity(uri: Uri): ActivityBuilder = ActivityBuilder(uri)

    /** The result of CropImageActivity: its uri is the intent's data (null when there is none). */
    @JvmStatic
    fun getActivityResult(data: Intent?): ActivityResult = ActivityResult(data?.data)

    class ActivityResult internal constructor(val uri: Uri?)

    class ActivityBuilder internal constructor(private val source: Uri) {

        // The stand-in screen draws no crop window, so guidelines and aspect ratio change nothing.
        fun setGuidelines(guidelines: CropImageView.Guidelines): ActivityBuilder = this

        fun setFixAspectRatio(fixAspectRatio: Boolean): ActivityBuilder = this

        fun start(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, CropImageActivity::class.java).setData(source),
                CROP_IMAGE_ACTIVITY_REQUEST_CODE
            )
        }
    }
}
