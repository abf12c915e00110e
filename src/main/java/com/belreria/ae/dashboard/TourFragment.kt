/*
 * Shows one tour page made of an image resource and three texts. newInstance packs the values into
 * a Bundle, onCreate copies them into fields, and initialize fills the layout's views from those
 * fields. The Bundle keys used in newInstance and in onCreate must match.
 */
package com.belreria.ae.dashboard

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.belreria.ae.R
import com.belreria.ae.fragments.BylancerBuilderFragment

class TourFragment : BylancerBuilderFragment(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun newInstance(
            imageId: Int,
            title: String,
            firstText: String,
            secondText: String,
        ): TourFragment {
            val myFragment = TourFragment()
            // Fragment arguments are kept and restored by the system when the fragment is
            // recreated, unlike constructor parameters.
            val args = Bundle()
            args.putInt("imageId", imageId)
            args.putString("firstText",firstText)
            args.putString("title",title)
            args.putString("secondText",secondText)
            myFragment.arguments = args
            return myFragment
        }
    }

    private var imageID = 0
    private var firstText: String? = ""
    private var secondText: String? = ""
    private var title: String? = ""

    // initialization
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the fields keep their defaults of image 0 and empty strings.
        // getString returns null for a missing key, which is why the text fields are nullable.
        arguments?.let {
            imageID = it.getInt("imageId")
            title = it.getString("title")
            firstText = it.getString("firstText")
            secondText = it.getString("secondText")
        }
    }

    override fun setLayoutView(): Int = R.layout.fragment_tour

    override fun initialize(savedInstanceState: Bundle?) {
        initViews()
        setListeners()
    }

    private fun initViews() {
        // Each lookup needs the fragment's view to exist already, because view!! throws when it is
        // null.
        view!!.findViewById<AppCompatImageView>(R.id.iv_image).setImageResource(imageID)
        view!!.findViewById<AppCompatTextView>(R.id.tv_title).text = title
        view!!.findViewById<AppCompatTextView>(R.id.tv_first_text).text = firstText
        view!!.findViewById<AppCompatTextView>(R.id.tv_second_text).text = secondText
    }

    private fun setListeners() {

    }

    override fun onClick(view: View?) {
    }
}
