/*
 * Keeps the incoming category bundle, checks the typed title when Next is tapped, and passes a
 * copy of the bundle with the title added to UploadProductDetail. It relays only a RESULT_OK from
 * that screen back to its caller.
 */
package com.belreria.ae.uploadproduct.postdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack

/**
 * Title step of posting an ad, opened for a result by the category pickers with the chosen
 * category in the "bundle" extra (selected_category_position, selected_category_id,
 * selected_sub_category_id, selected_sub_sub_category_id, job_category). It passes the same keys
 * plus UPLOAD_PRODUCT_SELECTED_TITLE on to UploadProductDetail. When the ad is posted there, it
 * returns RESULT_OK so the pickers close as well.
 */
class UploadSelectATitleActivity : BylancerBuilderActivity(), View.OnClickListener {

    /**
     * Only results carrying this request code are passed upward in onActivityResult.
     */
    var POST_PRODUCT_REQUEST: Int = 103
    /**
     * Starts empty, so an intent without the "bundle" extra still forwards a bundle holding just
     * the title.
     */
    var categoryBundle: Bundle = Bundle()

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_upload_select_a_title
    }

    override fun initialize(savedInstanceState: Bundle?) {
        intent.getBundleExtra("bundle")?.let { categoryBundle = it }
        findViewById<AppCompatTextView>(R.id.upload_tile_selection_text_view).text =
            LanguagePack.getString(getString(R.string.place_ad))
        findViewById<AppCompatEditText>(R.id.upload_detail_enter_a_title_edit_text).hint =
            LanguagePack.getString(getString(R.string.enter_upload_title))
        findViewById<AppCompatTextView>(R.id.upload_product_detail_button).text =
            LanguagePack.getString("Next")
        findViewById<View>(R.id.close_upload_product_detail_image_view).setOnClickListener(this)
        findViewById<View>(R.id.upload_product_detail_button).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.close_upload_product_detail_image_view -> onBackPressed()

            R.id.upload_product_detail_button -> {
                val title = findViewById<AppCompatEditText>(R.id.upload_detail_enter_a_title_edit_text)
                    .text.toString().trim()
                // A title that is only whitespace trims to empty, so it is rejected and nothing is
                // started.
                if (title.isEmpty()) {
                    Toast.makeText(this, LanguagePack.getString("Please enter title"), Toast.LENGTH_SHORT).show()
                } else {
                    // The copy keeps categoryBundle itself unchanged, so tapping Next again after
                    // coming back builds a fresh bundle with the newly typed title.
                    val bundle = Bundle(categoryBundle)
                    bundle.putString("UPLOAD_PRODUCT_SELECTED_TITLE", title)
                    startActivityForResult(UploadProductDetail::class.java, false, bundle, POST_PRODUCT_REQUEST)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling or backing out of UploadProductDetail leaves this screen open with its title
        // still filled in. Only a posted ad closes this screen and, through the same check, the
        // category pickers above it.
        if (requestCode == POST_PRODUCT_REQUEST && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
