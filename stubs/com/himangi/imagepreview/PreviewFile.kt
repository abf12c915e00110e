// Stand-in for ImagePreview's PreviewFile (himangipatel ImagePreview), written for this project:
// one image of the list handed to ImagePreviewActivity.
package com.himangi.imagepreview

import java.io.Serializable

class PreviewFile(val imageURL: String?, val imageDescription: String) : Serializable
