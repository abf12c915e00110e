package com.belreria.ae.premium

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StyleRes
import com.belreria.ae.utils.LanguagePack
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Lets the user pick the premium options for an ad (one check box per item, with its price) and
 * shows the total. Done hands the total and the chosen option types to the listener; nothing is
 * paid here.
 */
class PremiumAlertDialog(
    private val activity: Activity,
    private val items: List<PremiumAdItem>,
    @StyleRes themeResId: Int
) : Dialog(activity, themeResId) {

    private val priceFormat = DecimalFormat("0.##", DecimalFormatSymbols(Locale.ENGLISH))

    /**
     * Shows the options. type is the kind of purchase the caller goes on with (2 = a premium ad);
     * the options offered are the same for every type.
     */
    fun showDialog(type: Int, listener: OnPremiumDoneButtonClicked) {
        val padding = (16 * activity.resources.displayMetrics.density).toInt()

        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)

        val titleView = TextView(activity)
        titleView.text = LanguagePack.getString("Make your ad premium")
        titleView.textSize = 18f
        titleView.setPadding(0, 0, 0, padding)
        root.addView(titleView)

        val checkBoxes = ArrayList<CheckBox>()
        for (item in items) {
            val checkBox = CheckBox(activity)
            checkBox.text = item.title + " (" + priceFormat.format(item.price) + ")"
            root.addView(checkBox)
            checkBoxes.add(checkBox)
        }

        val totalView = TextView(activity)
        totalView.text = totalText(checkBoxes)
        totalView.setPadding(0, padding, 0, padding)
        root.addView(totalView)
        for (checkBox in checkBoxes) {
            checkBox.setOnCheckedChangeListener { _, _ -> totalView.text = totalText(checkBoxes) }
        }

        val doneButton = Button(activity)
        doneButton.text = LanguagePack.getString("Done")
        doneButton.gravity = Gravity.CENTER
        doneButton.setOnClickListener {
            val chosen = chosenItems(checkBoxes)
            if (chosen.isEmpty()) {
                Toast.makeText(activity, LanguagePack.getString("Please select at least one option"), Toast.LENGTH_SHORT).show()
            } else {
                dismiss()
                listener.onPremiumDoneButtonClicked(
                    priceFormat.format(chosen.sumOf { it.price }),
                    chosen.map { it.type }.toTypedArray()
                )
            }
        }
        root.addView(doneButton)

        setContentView(root)
        show()
    }

    private fun chosenItems(checkBoxes: List<CheckBox>): List<PremiumAdItem> {
        return items.filterIndexed { index, _ -> checkBoxes[index].isChecked }
    }

    private fun totalText(checkBoxes: List<CheckBox>): String {
        return LanguagePack.getString("Total") + ": " + priceFormat.format(chosenItems(checkBoxes).sumOf { it.price })
    }
}
