/*
 * Loads the plans once in initialize and shows a progress dialog until the callback arrives. It
 * then inflates one row per plan. Each Buy button hands its plan's title, price and id to
 * getTransactionVendorCredentials, with the membership purchase type and an empty array.
 */
package com.belreria.ae.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.activities.BylancerBuilderActivity.Companion.MEMBERSHIP_PURCHASE_TYPE
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.membership.MembershipPlan
import com.belreria.ae.webservices.membership.MembershipPlanList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Membership upgrade screen, opened from the ad form when the user has no active plan. It lists
 * the paid plans; Buy takes the card payment through BylancerBuilderActivity, which sends the
 * subscription to the server only once the card screen reports success, and then closes this
 * screen. The ad form re-checks the plan when it resumes.
 */
class MembershipUpgradeViewActivity : BylancerBuilderActivity(), View.OnClickListener {

    override fun setLayoutView(): Int {
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_membership_upgrade_view
    }

    override fun initialize(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.title_text_view).text = LanguagePack.getString("Upgrade Membership")
        findViewById<View>(R.id.back_image_view).setOnClickListener(this)
        fetchPlans()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_image_view -> onBackPressed()
        }
    }

    private fun fetchPlans() {
        showProgressDialog(LanguagePack.getString(getString(R.string.loading)))
        RetrofitController.fetchMembershipPlan(object : Callback<MembershipPlanList> {
            override fun onResponse(call: Call<MembershipPlanList>, response: Response<MembershipPlanList>) {
                // Drops the result if the user left while the request was running, so no dialog or
                // toast touches a closing screen.
                if (isFinishing) {
                    return
                }
                dismissProgressDialog()
                // plans is read even on an error code. Only a 2xx with a non-null list is shown,
                // so an empty list gives an empty screen, not an error.
                val plans = response.body()?.plans
                if (response.isSuccessful && plans != null) {
                    showPlans(plans)
                } else {
                    Toast.makeText(this@MembershipUpgradeViewActivity,
                        LanguagePack.getString(getString(R.string.somethingWrong)), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<MembershipPlanList>, t: Throwable) {
                // Same guard as in onResponse.
                if (isFinishing) {
                    return
                }
                dismissProgressDialog()
                // A connection or parsing failure gets the internet message; server errors get the
                // generic text.
                Toast.makeText(this@MembershipUpgradeViewActivity,
                    LanguagePack.getString(getString(R.string.internet_issue)), Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun showPlans(plans: List<MembershipPlan>) {
        val plansLayout = findViewById<LinearLayout>(R.id.membership_plans_layout)
        // Cleared first, so a second call replaces the rows instead of adding to them.
        plansLayout.removeAllViews()
        for (plan in plans) {
            // Inflated against the parent for its layout params but not attached; addView below
            // attaches it.
            val row = LayoutInflater.from(this).inflate(R.layout.membership_plan_item, plansLayout, false)
            row.findViewById<AppCompatTextView>(R.id.membership_plan_title_text_view).text = plan.title
            // A missing price or currency becomes blank and trim drops the spare space, so price
            // 10 with no currency shows "10".
            row.findViewById<AppCompatTextView>(R.id.membership_plan_price_text_view).text =
                ((plan.price ?: "") + " " + (plan.currency ?: "")).trim()
            row.findViewById<AppCompatTextView>(R.id.membership_plan_term_text_view).text = plan.term
            val buyButton = row.findViewById<AppCompatButton>(R.id.membership_plan_buy_button)
            buyButton.text = LanguagePack.getString("Buy")
            // Each listener captures its own plan, and null fields are passed on as empty strings.
            buyButton.setOnClickListener {
                getTransactionVendorCredentials(plan.title ?: "", plan.price ?: "",
                    MEMBERSHIP_PURCHASE_TYPE, plan.id ?: "", arrayOf())
            }
            plansLayout.addView(row)
        }
    }
}
