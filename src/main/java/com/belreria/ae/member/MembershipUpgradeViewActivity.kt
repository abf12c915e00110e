package com.belreria.ae.member

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack

/**
 * Membership upgrade screen, opened from the ad form when the user has no active plan. It takes
 * no extras and changes no plan; for now it shows its title and a back button.
 */
class MembershipUpgradeViewActivity : BylancerBuilderActivity(), View.OnClickListener {

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_membership_upgrade_view
    }

    override fun initialize(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.title_text_view).text = LanguagePack.getString("Upgrade Membership")
        findViewById<View>(R.id.back_image_view).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_image_view -> onBackPressed()
        }
    }
}
