package com.belreria.ae.submitcreditcardflow

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.belreria.ae.R
import com.belreria.ae.databinding.ActivitySubmitCreditCardBinding
import com.belreria.ae.utils.LanguagePack

/**
 * The card payment screen, laid out by the data-bound activity_submit_credit_card: the card
 * preview follows what is typed into the number, holder, expiry and CVV fields.
 * BylancerBuilderActivity opens it for a result with the purchase in the "bundle" extra
 * (product_name, amount, ...). For now it shows the form, its title and the amount; it charges
 * nothing and so never reports a payment (no RESULT_OK).
 */
class SubmitCreditCardActivity : AppCompatActivity() {

    lateinit var binding: ActivitySubmitCreditCardBinding
    var productName: String = ""
    var amount: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_submit_credit_card)
        intent.getBundleExtra("bundle")?.let { bundle ->
            productName = bundle.getString("product_name", "")
            amount = bundle.getString("amount", "")
        }
        binding.toolbar.title = LanguagePack.getString("Card Payment")
        binding.toolbar.subtitle = amount
    }
}
