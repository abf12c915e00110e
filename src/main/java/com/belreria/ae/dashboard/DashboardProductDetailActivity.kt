package com.belreria.ae.dashboard

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity

/**
 * Detail screen of an ordinary (non-job) ad. Callers pass product_id, product_name,
 * product_owner_name and favorite_flag in the "bundle" extra. For now it shows the ad's name as its
 * title, the favourite icon for favoriteFlag (DashboardProductDetailInitializeRunnable) and a back
 * button.
 */
class DashboardProductDetailActivity : BylancerBuilderActivity(), View.OnClickListener {

    var productId: String = ""
    var productName: String = ""
    var productOwnerName: String = ""
    var favoriteFlag: Boolean = false

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_dashboard_product_detail
    }

    override fun initialize(savedInstanceState: Bundle?) {
        intent.getBundleExtra("bundle")?.let { bundle ->
            productId = bundle.getString("product_id", "")
            productName = bundle.getString("product_name", "")
            productOwnerName = bundle.getString("product_owner_name", "")
            favoriteFlag = bundle.getBoolean("favorite_flag", false)
        }
        findViewById<AppCompatTextView>(R.id.product_name_in_detail).text = productName
        findViewById<View>(R.id.product_detail_back_image_view).setOnClickListener(this)
        DashboardProductDetailInitializeRunnable(this).run()
    }

    /**
     * Called by ProductImageAdapter with the index of the tapped picture. This screen shows no
     * pictures yet, so there is nothing to open.
     */
    fun onclickItem(pos: Int) {
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.product_detail_back_image_view -> onBackPressed()
        }
    }
}
