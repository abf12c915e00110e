/*
 * Shows a rating screen with two choices. "Needs improvement" opens a mail chooser through
 * ACTION_SENDTO, and "good" opens this app's store listing, with a web page as fallback. In
 * onActivityCreated the fragment registers itself in AppConstants.rateFragment, sets the RTL or
 * LTR direction from SessionState, and then binds its views and listeners. onDestroy clears the
 * shared reference, and onPause hides the dashboard's badge counter.
 */
package com.belreria.ae.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.belreria.ae.R
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility

class RateFragment : Fragment(), View.OnClickListener {
    var iv_drawer_header: AppCompatImageView?=null
    var category_selection_title_text_view: AppCompatTextView?=null
    var close_category_selection_image_view: AppCompatImageView?=null
    var no_my_offers: AppCompatTextView?=null
    var txtTitle: AppCompatTextView?=null
    var txtNeed: AppCompatTextView?=null
    var txtGood: AppCompatTextView?=null
    var imojiSadLayout: LinearLayout?=null
    var imojiGoodLayout: LinearLayout?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout must contain every id that initialize looks up with requireView().
        return inflater.inflate(R.layout.activity_rate_page, container, false)

    }

    /**
     * requireView() in initialize works here because onCreateView has already returned the root
     * view. It would throw if that view were null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This static reference is set here and cleared in onDestroy, so it is non-null only
        // between those two callbacks.
        AppConstants.rateFragment = this
        isRTLSupportRequired()
        initialize(savedInstanceState)
    }

    /**
     * This sets the direction on the whole activity window's decor view, not just this fragment.
     * Any value other than "rtl", including null, gives LTR.
     */
    private fun isRTLSupportRequired() {
        if (SessionState.getInstance().selectedLanguageDirection == "rtl") {
            activity?.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            activity?.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
    }

    fun initialize(savedInstanceState: Bundle?){
        txtTitle = requireView().findViewById(R.id.txtTitle)
        txtNeed = requireView().findViewById(R.id.txtNeed)
        txtGood = requireView().findViewById(R.id.txtGood)
        iv_drawer_header = requireView().findViewById(R.id.iv_drawer_header)
        imojiSadLayout = requireView().findViewById(R.id.imojiSadLayout)
        imojiGoodLayout = requireView().findViewById(R.id.imojiGoodLayout)
        txtTitle?.text = LanguagePack.getString("How would you rate HOMI?")
        txtGood?.text = LanguagePack.getString("Good, I like HOMI")
        txtNeed?.text = LanguagePack.getString("Needs improvments")

        // The back arrow hands off to the dashboard activity's back handling. If
        // getDashboardActivity returns null, the ?. call skips it and the tap does nothing.
        iv_drawer_header?.setOnClickListener(View.OnClickListener {
            Utility.getDashboardActivity()?.onBackPressed()
        })
        imojiSadLayout?.setOnClickListener(View.OnClickListener {view->
            val mailIntent: Intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:info@company.example?cc=info@company.example")
            }
            try {
                startActivity(Intent.createChooser(mailIntent, "Send mail..."))

            }catch (e:ActivityNotFoundException){

            }
        })
        imojiGoodLayout?.setOnClickListener(View.OnClickListener {view->
            val appPackageName: String = activity?.packageName!!
            try {
                // The market scheme opens an installed store app directly with this app's package
                // id.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${appPackageName}")))
            } catch (anfe: ActivityNotFoundException) {
                // No store app installed: open the store page in a browser instead
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${appPackageName}")))
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id){


        }
    }

    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    fun closeView(view: View) {
        view.visibility = View.GONE
    }

    /**
     * The badge lookup goes through the dashboard fragment's view. Any exception it throws is
     * caught, so the pause still completes.
     */
    override fun onPause() {
        super.onPause()
        try {
            var view= Utility.getDashboardFragment().view?.findViewById<AppCompatTextView>(R.id.badgeCounter)
            view?.visibility=View.GONE
        }catch (e:Exception){

        }
    }

    /**
     * After this, AppConstants no longer points at a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppConstants.rateFragment = null
    }

}
