// Stand-in for Android-Image-Cropper's CropImageView, written for this project. Only its Guidelines
// option is referenced, so the cropping view itself is not here.
package com.theartofdev.edmodo.cropper

class CropImageView private constructor() {

    enum class Guidelines {
        ON
    }
}
