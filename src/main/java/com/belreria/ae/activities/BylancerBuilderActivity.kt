package com.belreria.ae.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.belreria.ae.R
import com.belreria.ae.submitcreditcardflow.SubmitCreditCardActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.transaction.TransactionResponseModel
import com.belreria.ae.webservices.transaction.TransactionVendorModel
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Base of the app's screens. onCreate sets the layout that setLayoutView returns and then calls
 * initialize. It also starts other screens with a "bundle" extra, shows a progress dialog, colours
 * the status bar, and runs the purchase of premium options for an ad: the card screen takes the
 * payment, and only once it reports success is the purchase sent to the server.
 */
abstract class BylancerBuilderActivity : AppCompatActivity() {

    private var progressDialog: AlertDialog? = null
    private var progressMessageView: TextView? = null

    /**
     * The premium purchase waiting for the card screen's answer.
     */
    private var pendingPremiumPurchase: Bundle? = null

    /**
     * @return the layout resource of the screen
     */
    abstract fun setLayoutView(): Int

    /**
     * Called once the layout is set.
     */
    abstract fun initialize(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutView())
        initialize(savedInstanceState)
    }

    /**
     * Called once the server has recorded the premium purchase for productId.
     */
    open fun onProductBecamePremium(productId: String) {}

    /**
     * Draws the status bar over the given background (the home screen's header).
     */
    fun setStatusBarGradients(activity: Activity, @DrawableRes drawableRes: Int) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, android.R.color.transparent)
        window.setBackgroundDrawable(ContextCompat.getDrawable(activity, drawableRes))
    }

    /**
     * Draws the status bar over the given background (the header of the other screens).
     */
    fun setStatusBarGradientsOtherActivity(activity: Activity, @DrawableRes drawableRes: Int) {
        setStatusBarGradients(activity, drawableRes)
    }

    /**
     * Lays the window out right to left when the chosen language is written that way.
     */
    fun isRTLSupportRequired(): Boolean {
        val rtl = "rtl" == SessionState.getInstance().selectedLanguageDirection
        window.decorView.layoutDirection = if (rtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        return rtl
    }

    fun showProgressDialog(message: String) {
        if (progressDialog == null) {
            val padding = (16 * resources.displayMetrics.density).toInt()
            val content = LinearLayout(this)
            content.orientation = LinearLayout.HORIZONTAL
            content.gravity = Gravity.CENTER_VERTICAL
            content.setPadding(padding, padding, padding, padding)
            content.addView(ProgressBar(this))
            val messageView = TextView(this)
            messageView.setPadding(padding, 0, 0, 0)
            content.addView(messageView)
            progressMessageView = messageView
            progressDialog = AlertDialog.Builder(this)
                .setView(content)
                .setCancelable(false)
                .create()
        }
        progressMessageView?.text = message
        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    fun dismissProgressDialog() {
        val dialog = progressDialog ?: return
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    fun closeView(view: View) {
        view.visibility = View.GONE
    }

    fun startActivity(cls: Class<*>, flag: Boolean) {
        startActivity(cls, flag, null)
    }

    /**
     * Starts cls with bundle as the "bundle" extra; flag true closes this screen.
     */
    fun startActivity(cls: Class<*>, flag: Boolean, bundle: Bundle?) {
        val intent = Intent(this, cls)
        if (bundle != null) {
            intent.putExtra(BUNDLE_KEY, bundle)
        }
        startActivity(intent)
        if (flag) {
            finish()
        }
    }

    /**
     * Starts cls for a result with bundle as the "bundle" extra; flag true closes this screen.
     */
    fun startActivityForResult(cls: Class<*>, flag: Boolean, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(this, cls)
        if (bundle != null) {
            intent.putExtra(BUNDLE_KEY, bundle)
        }
        startActivityForResult(intent, requestCode)
        if (flag) {
            finish()
        }
    }

    /**
     * Buys the premium options premiumFeatures ("featured", "urgent", "highlight") for the ad
     * productId at amount, or with type MEMBERSHIP_PURCHASE_TYPE the membership plan productId:
     * fetches the payment vendor's credentials and opens the card screen with them.
     * onActivityResult goes on when the card screen reports the payment.
     */
    fun getTransactionVendorCredentials(
        productName: String,
        amount: String,
        type: Int,
        productId: String,
        premiumFeatures: Array<String>
    ) {
        showProgressDialog(LanguagePack.getString(getString(R.string.loading)))
        RetrofitController.fetchTransactionVendorCredentials(object : Callback<TransactionVendorModel> {
            override fun onResponse(call: Call<TransactionVendorModel>, response: Response<TransactionVendorModel>) {
                if (isFinishing) {
                    return
                }
                dismissProgressDialog()
                val vendorCredentials = response.body()
                if (response.isSuccessful && vendorCredentials != null) {
                    val bundle = Bundle()
                    bundle.putString(PRODUCT_NAME_KEY, productName)
                    bundle.putString(AMOUNT_KEY, amount)
                    bundle.putInt(TYPE_KEY, type)
                    bundle.putString(PRODUCT_ID_KEY, productId)
                    bundle.putStringArray(PREMIUM_FEATURES_KEY, premiumFeatures)
                    bundle.putString(VENDOR_CREDENTIALS_KEY, Gson().toJson(vendorCredentials))
                    pendingPremiumPurchase = bundle
                    startActivityForResult(SubmitCreditCardActivity::class.java, false, bundle, PREMIUM_PAYMENT_REQUEST)
                } else {
                    Toast.makeText(this@BylancerBuilderActivity,
                        LanguagePack.getString(getString(R.string.somethingWrong)), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<TransactionVendorModel>, t: Throwable) {
                if (isFinishing) {
                    return
                }
                dismissProgressDialog()
                Toast.makeText(this@BylancerBuilderActivity,
                    LanguagePack.getString(getString(R.string.internet_issue)), Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PREMIUM_PAYMENT_REQUEST) {
            val purchase = pendingPremiumPurchase
            pendingPremiumPurchase = null
            if (resultCode == Activity.RESULT_OK && purchase != null) {
                if (purchase.getInt(TYPE_KEY) == MEMBERSHIP_PURCHASE_TYPE) {
                    postMembershipPurchase(purchase)
                } else {
                    postPremiumPurchase(purchase, data?.getStringExtra(TRANSACTION_DETAILS_KEY) ?: "")
                }
            }
        }
    }

    /**
     * Sends the paid subscription to the membership plan to the server; once it is taken, this
     * screen closes.
     */
    private fun postMembershipPurchase(purchase: Bundle) {
        showProgressDialog(LanguagePack.getString(getString(R.string.loading)))
        RetrofitController.postPremiumAppTransactionDetails(
            purchase.getString(PRODUCT_NAME_KEY) ?: "",
            purchase.getString(AMOUNT_KEY) ?: "",
            SessionState.getInstance().userId,
            purchase.getString(PRODUCT_ID_KEY) ?: "",
            PAYMENT_FOLDER,
            purchaseCallback("Your membership is active") { finish() })
    }

    /**
     * Sends the paid purchase to the server, which records it against the card payment
     * transactionDetails.
     */
    private fun postPremiumPurchase(purchase: Bundle, transactionDetails: String) {
        val productId = purchase.getString(PRODUCT_ID_KEY) ?: ""
        val features = purchase.getStringArray(PREMIUM_FEATURES_KEY) ?: arrayOf()
        showProgressDialog(LanguagePack.getString(getString(R.string.loading)))
        RetrofitController.postPremiumAdTransactionDetails(
            purchase.getString(PRODUCT_NAME_KEY) ?: "",
            purchase.getString(AMOUNT_KEY) ?: "",
            SessionState.getInstance().userId,
            productId,
            if (features.contains("featured")) "1" else "0",
            if (features.contains("urgent")) "1" else "0",
            if (features.contains("highlight")) "1" else "0",
            PAYMENT_FOLDER,
            PREMIUM_PAYMENT_TYPE,
            transactionDetails,
            purchaseCallback("Your ad is now premium") { onProductBecamePremium(productId) })
    }

    /**
     * The server's answer to a paid purchase: on "success" the user is told paidMessage and onPaid
     * runs; otherwise the user is told that it failed.
     */
    private fun purchaseCallback(paidMessage: String, onPaid: () -> Unit) = object : Callback<TransactionResponseModel> {
        override fun onResponse(call: Call<TransactionResponseModel>, response: Response<TransactionResponseModel>) {
            if (isFinishing) {
                return
            }
            dismissProgressDialog()
            if (response.isSuccessful && response.body()?.success == "success") {
                Toast.makeText(this@BylancerBuilderActivity, LanguagePack.getString(paidMessage), Toast.LENGTH_LONG).show()
                onPaid()
            } else {
                Toast.makeText(this@BylancerBuilderActivity,
                    LanguagePack.getString(getString(R.string.somethingWrong)), Toast.LENGTH_LONG).show()
            }
        }

        override fun onFailure(call: Call<TransactionResponseModel>, t: Throwable) {
            if (isFinishing) {
                return
            }
            dismissProgressDialog()
            Toast.makeText(this@BylancerBuilderActivity,
                LanguagePack.getString(getString(R.string.internet_issue)), Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val BUNDLE_KEY = "bundle"

        private const val PREMIUM_PAYMENT_REQUEST = 4207

        // Extras of the card screen ("bundle") and of its result.
        const val PRODUCT_NAME_KEY = "product_name"
        const val AMOUNT_KEY = "amount"
        private const val TYPE_KEY = "type"
        private const val PRODUCT_ID_KEY = "product_id"
        private const val PREMIUM_FEATURES_KEY = "premium_features"
        const val VENDOR_CREDENTIALS_KEY = "vendor_credentials"
        const val TRANSACTION_DETAILS_KEY = "transaction_details"

        /**
         * The payment vendor the card screen charges through.
         */
        private const val PAYMENT_FOLDER = "paystack"

        /**
         * The card screen's purchase type of a membership plan (2 is a premium ad).
         */
        const val MEMBERSHIP_PURCHASE_TYPE = 1

        /**
         * Payment type of a premium ad (a membership subscription is "subscr").
         */
        private const val PREMIUM_PAYMENT_TYPE = "premium"
    }
}
