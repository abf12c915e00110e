package com.belreria.ae.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments: the view is inflated from setLayoutView, and initialize is called
 * once it exists. Other screens are started with a "bundle" extra.
 */
abstract class BylancerBuilderFragment : Fragment() {

    /**
     * @return the layout resource of the fragment
     */
    abstract fun setLayoutView(): Int

    /**
     * Called once the fragment's view has been created.
     */
    abstract fun initialize(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setLayoutView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize(savedInstanceState)
    }

    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    fun closeView(view: View) {
        view.visibility = View.GONE
    }

    @JvmName("showReceiverView")
    fun View.showView() {
        this.visibility = View.VISIBLE
    }

    @JvmName("closeReceiverView")
    fun View.closeView() {
        this.visibility = View.GONE
    }

    fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(cls, false, bundle)
    }

    fun startActivity(cls: Class<*>, flag: Boolean) {
        startActivity(cls, flag, null)
    }

    /**
     * Starts cls with bundle as the "bundle" extra; flag true closes the hosting screen.
     */
    fun startActivity(cls: Class<*>, flag: Boolean, bundle: Bundle?) {
        val intent = Intent(requireContext(), cls)
        if (bundle != null) {
            intent.putExtra("bundle", bundle)
        }
        startActivity(intent)
        if (flag) {
            requireActivity().finish()
        }
    }
}
