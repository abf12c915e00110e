package com.belreria.ae.submitcreditcardflow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import co.paystack.android.Paystack
import co.paystack.android.PaystackSdk
import co.paystack.android.Transaction
import co.paystack.android.model.Card
import co.paystack.android.model.Charge
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.databinding.ActivitySubmitCreditCardBinding
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.webservices.transaction.TransactionVendorModel
import com.google.gson.Gson
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The card payment screen, laid out by the data-bound activity_submit_credit_card: the card
 * preview follows what is typed into the number, holder, expiry and CVV fields, and turns to its
 * back while the CVV is typed. It is opened for a result with the purchase in the "bundle" extra
 * (product_name, amount, vendor_credentials, ...). Pay charges the card through Paystack; only a
 * successful charge returns RESULT_OK with the Paystack reference as transaction_details. A failed
 * charge is told and the screen stays.
 */
class SubmitCreditCardActivity : AppCompatActivity() {

    lateinit var binding: ActivitySubmitCreditCardBinding
    var productName: String = ""
    var amount: String = ""
    var vendorCredentials: TransactionVendorModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_submit_credit_card)
        intent.getBundleExtra("bundle")?.let { bundle ->
            productName = bundle.getString(BylancerBuilderActivity.PRODUCT_NAME_KEY, "")
            amount = bundle.getString(BylancerBuilderActivity.AMOUNT_KEY, "")
            vendorCredentials = Gson().fromJson(bundle.getString(BylancerBuilderActivity.VENDOR_CREDENTIALS_KEY),
                TransactionVendorModel::class.java)
        }
        binding.toolbar.title = LanguagePack.getString("Card Payment")
        binding.toolbar.subtitle = (amount + " " + (vendorCredentials?.currency ?: "")).trim()

        binding.labelCardNumber.text = LanguagePack.getString(getString(R.string.label_card_number))
        binding.labelCardHolder.text = LanguagePack.getString(getString(R.string.label_card_holder))
        binding.labelExpiredDate.text = LanguagePack.getString(getString(R.string.label_expired_date))
        binding.labelCvvCode.text = LanguagePack.getString(getString(R.string.label_cvv_code))
        binding.inputLayoutCardNumber.hint = LanguagePack.getString(getString(R.string.label_card_number))
        binding.inputLayoutCardHolder.hint = LanguagePack.getString(getString(R.string.label_card_holder))
        binding.inputLayoutExpiredDate.hint = LanguagePack.getString(getString(R.string.label_expired_date))
        binding.inputLayoutCvvCode.hint = LanguagePack.getString(getString(R.string.label_cvv_code))
        binding.labelSecureSubmission.text = LanguagePack.getString("Your card details are sent securely")

        // The back of the card shows while the CVV is typed.
        binding.inputEditCvvCode.setOnFocusChangeListener { _, hasFocus ->
            binding.cardGray.visibility = if (hasFocus) View.VISIBLE else View.GONE
            binding.cardBlue.visibility = if (hasFocus) View.GONE else View.VISIBLE
        }

        val payItem = binding.toolbar.menu.add(LanguagePack.getString("Pay"))
        payItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        payItem.setOnMenuItemClickListener {
            chargeCard()
            true
        }
    }

    /**
     * Charges the typed card through Paystack with the vendor's public key, the amount in the
     * smallest currency unit and the session's email.
     */
    private fun chargeCard() {
        val expiry = binding.inputEditExpiredDate.text.toString().filter { it.isDigit() }
        val card = Card(
            binding.inputEditCardNumber.text.toString().filter { it.isDigit() },
            expiry.take(2).toIntOrNull() ?: 0,
            expiry.drop(2).toIntOrNull() ?: 0,
            binding.inputEditCvvCode.text.toString(),
            binding.inputEditCardHolder.text.toString()
        )
        if (!card.isValid) {
            Toast.makeText(this, LanguagePack.getString("Please enter valid card details"), Toast.LENGTH_LONG).show()
            return
        }
        binding.progressCircle.visibility = View.VISIBLE
        try {
            val charge = Charge()
                .setCard(card)
                .setEmail(SessionState.getInstance().email)
                .setAmount(BigDecimal(amount).movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValueExact())
            vendorCredentials?.currency?.let { charge.setCurrency(it) }
            PaystackSdk.setPublicKey(vendorCredentials?.paystackPublicKey)
            PaystackSdk.chargeCard(this, charge, object : Paystack.TransactionCallback {
                override fun onSuccess(transaction: Transaction) {
                    setResult(Activity.RESULT_OK,
                        Intent().putExtra(BylancerBuilderActivity.TRANSACTION_DETAILS_KEY, transaction.reference))
                    finish()
                }

                override fun beforeValidate(transaction: Transaction) {}

                override fun onError(error: Throwable, transaction: Transaction?) {
                    paymentFailed(error)
                }
            })
        } catch (e: Exception) {
            paymentFailed(e)
        }
    }

    /**
     * Tells the user that the charge failed; the screen stays and reports no payment.
     */
    private fun paymentFailed(error: Throwable) {
        binding.progressCircle.visibility = View.GONE
        val message = LanguagePack.getString("Payment failed") + (error.message?.let { ": $it" } ?: "")
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
