/*
 * Builds an input form at runtime from a list of custom fields fetched for a category and
 * subcategory, then stores the user's answers in SessionState and leaves the screen. initialize
 * shows a progress dialog and calls initializeWebView, which binds the layout and reads ids and a
 * title from the intent's "bundle" extra before calling getAdditionalInfoList. That request's
 * callback sorts the fields by custom_order and hands them to populateUI, which adds a title and
 * one input per field to a shared LinearLayout, tagging each input with "-" plus the field's
 * custom_id. getUserActionData later finds each input by that same tag, so the two sides must keep
 * the same tag scheme and option order. The Done button and the JavaScript entry point
 * additionalInfo both write the result into SessionState and call onBackPressed.
 */
package com.belreria.ae.uploadproduct.postdetails

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil

import com.google.android.material.checkbox.MaterialCheckBox
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.databinding.ActivityProductAdditionalInfoWebviewBinding
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.showToast
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.productadditionalinfo.AdditionalInfoList
import com.belreria.ae.webservices.productadditionalinfo.ApplyAdditionalInfo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Activity holding the generated form; it implements View.OnClickListener, whose handler reacts
 * only to the close icon's id.
 */
class ProductAdditionalInfoWebview : BylancerBuilderActivity(), View.OnClickListener {
    private lateinit var productAdditionalInfoWebviewBinding: ActivityProductAdditionalInfoWebviewBinding
    /**
     * Starts as this and is set to this again in initializeWebView; it is the Context used for new
     * layouts, adapters and inflaters.
     */
    var context: ProductAdditionalInfoWebview = this
    /**
     * On the JVM the setter is named setTitle(String) instead of setActivityTitle. The value
     * decides whether leaving the screen reports RESULT_OK.
     */
    @set:JvmName("setTitle")
    var activityTitle: String = ""
    /**
     * Only calls super; setup happens in the setLayoutView and initialize overrides.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setLayoutView(): Int {
        // Applies the status bar background before handing back the layout id.
        setStatusBarGradientsOtherActivity(this, R.drawable.top_back_statusbar)
        return R.layout.activity_product_additional_info_webview
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // This dialog is dismissed only in the two network callbacks of getAdditionalInfoList.
        showProgressDialog(getString(R.string.loading))
        initializeWebView()
    }

    /**
     * A "0" id is sent as an empty string, so "0" and "" are sent the same way; for example ("5",
     * "0") requests category "5" with an empty subcategory.
     */
    private fun getAdditionalInfoList(selected_category_id: String, selected_sub_category_id: String) {
        var categoryId = ""
        if (selected_category_id == "0") {

        } else {
            categoryId = selected_category_id
        }

        var subCategoryId = ""
        if (selected_sub_category_id == "0") {

        } else {
            subCategoryId = selected_sub_category_id
        }

        // The callback is declared with a nullable list and cast to the non-null Callback type
        // that additionalInfoList takes.
        RetrofitController.additionalInfoList(categoryId, subCategoryId, object : Callback<ArrayList<AdditionalInfoList>?> {

            override fun onFailure(call: Call<ArrayList<AdditionalInfoList>?>, t: Throwable) {
                dismissProgressDialog()
                // This failure text is fixed English and is not passed through LanguagePack,
                // unlike the empty-list toast below.
                showToast(this@ProductAdditionalInfoWebview, "There is no additional field available for this category.")
            }

            override fun onResponse(
                call: Call<ArrayList<AdditionalInfoList>?>,
                response: Response<ArrayList<AdditionalInfoList>?>
            ) {
                dismissProgressDialog()
                // An unsuccessful response or a null body only closes the dialog: no form, no Done
                // button and no toast.
                if (!response.isSuccessful || response.body() == null) {
                    return
                }

                if (response.body()!!.size > 1) {

                    // sortBy reorders the list in place by custom_order, so the form shows fields
                    // in that order. Because sortBy is stable, fields with equal custom_order keep
                    // the order the server sent.
                    response.body()!!.sortBy { it -> it.custom_order }
                }

                // An empty list shows a toast and builds nothing, so the user gets no Done button.
                if (response.body()!!.size > 0) {
                    populateUI(response.body()!!)
                } else
                    showToast(
                        this@ProductAdditionalInfoWebview,
                        LanguagePack.getString("There is no additional field available for this category")
                    )
            }
        } as Callback<ArrayList<AdditionalInfoList>>)
    }

    /**
     * Appends views for each field in list order: first a title, then an input chosen by exact
     * string match on custom_type. "drop-down" and "range" both become a spinner, "text-field" and
     * "textarea" both become an EditText, and any other type gets only its title.
     */
    private fun populateUI(additionalInfoList: ArrayList<AdditionalInfoList>) {
        for (additionalInfoData in additionalInfoList) {
            createTextView(additionalInfoData.custom_title)
            //CHECKBOX LAYOUT
            if (additionalInfoData.custom_type == "checkboxes") {
                //dynamic checkbox option list
                val checkboxOptions = additionalInfoData.options
                // This container carries the "-" + custom_id tag, while each checkbox inside it is
                // tagged with its raw option key. For that reason getUserActionData looks up
                // checkboxes inside this container only.
                val checkboxTagLinearLayout = LinearLayout(context)
                checkboxTagLinearLayout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                //Set views Tag
                checkboxTagLinearLayout.tag = "-" + additionalInfoData.custom_id
                checkboxTagLinearLayout.orientation = LinearLayout.VERTICAL

                if (checkboxOptions != null) {
                    // options is a Gson JsonObject, and its entrySet keeps the order in which the
                    // JSON was parsed. getUserActionData loops over the same object in the same
                    // way, so positions match between building the views and reading them back.
                    for ((key, optionValue) in checkboxOptions.entrySet()) {
                        val optionKey = key
                        if (optionKey != null)
                            // toString on a JSON string value keeps its quotes, and replace
                            // removes every double quote; for example the text "Red" with quotes
                            // becomes Red. Quotes inside the value are removed as well.
                            createCheckBox(checkboxTagLinearLayout, optionKey, optionValue.toString().replace("\"", ""))
                    }
                }
                productAdditionalInfoWebviewBinding.productsAdditionalInfoLinearLayout.addView(checkboxTagLinearLayout)
            }

            //DROPDOWN LAYOUT
            if (additionalInfoData.custom_type == "drop-down" || additionalInfoData.custom_type == "range") {
                //dynamic dropdown option list
                val dropDownOptions = additionalInfoData.options
                // The raw custom_id is passed here, and createSpinner adds the "-" prefix.
                val spinnerTag = additionalInfoData.custom_id
                createSpinner(spinnerTag, dropDownOptions, additionalInfoData.custom_title)

            }

            //RADIO GROUP LAYOUT
            if (additionalInfoData.custom_type == "radio-buttons") {
                val radioButtonTag = additionalInfoData.custom_id
                //dynamic radio button option list
                val radioButtonOptions = additionalInfoData.options
                // createRadioGroup likewise adds the "-" prefix to the tag and turns each option
                // key into a view id.
                createRadioGroup(radioButtonTag, radioButtonOptions)
            }

            //EDITTEXT
            if (additionalInfoData.custom_type == "text-field") {
                // The type is passed so that createEditText can make a textarea taller; otherwise
                // both types build the same view.
                createEditText(additionalInfoData.custom_id, additionalInfoData.custom_type, additionalInfoData.custom_title)
            }

            if (additionalInfoData.custom_type == "textarea") {
                createEditText(additionalInfoData.custom_id, additionalInfoData.custom_type, additionalInfoData.custom_title)
            }
        }

        // populateUI is only reached with a non-empty list, so the Done button is added once,
        // below every field.
        if (additionalInfoList.size > 0) {
            createDoneButton(additionalInfoList)
        }
    }

    /**
     * The click listener holds the same list that built the views, so getUserActionData walks the
     * same fields and options when it reads the answers back.
     */
    private fun createDoneButton(additionalInfoList: ArrayList<AdditionalInfoList>) {

        val doneBtnView: View =
            LayoutInflater.from(this).inflate(R.layout.item_addition_info_done_btn, null)
        val btn_view = doneBtnView.findViewById<AppCompatButton>(R.id.done_button)
        btn_view.text = LanguagePack.getString("DoneKey")
        productAdditionalInfoWebviewBinding.productsAdditionalInfoLinearLayout.addView(doneBtnView)
        // This looks up the same button as btn_view, using the same id in the same inflated view.
        val doneButton = doneBtnView.findViewById<AppCompatButton>(R.id.done_button)
        doneButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getUserActionData(additionalInfoList)
            }
        })
    }

    /**
     * Reads each field's input by tag and adds an ApplyAdditionalInfo only for fields that have an
     * answer, so blank fields are left out of the result. A view that is missing from the layout
     * would make its "as" cast throw.
     */
    private fun getUserActionData(additionalInfoList: ArrayList<AdditionalInfoList>) {
        val selectedAdditionInfoList = ArrayList<ApplyAdditionalInfo>()

        for (additionalInfoData in additionalInfoList) {
            JsonArray().add(JsonObject())

            //CHECKBOX
            if (additionalInfoData.custom_type == "checkboxes") {
                val checkboxTagLinearLayout = productAdditionalInfoWebviewBinding
                    .productsAdditionalInfoLinearLayout
                    .findViewWithTag("-" + additionalInfoData.custom_id) as LinearLayout
                var customValueKeys = ""
                var customValueText = ""

                val checkboxOptions = additionalInfoData.options
                if (checkboxOptions != null) {
                    for ((key, optionValue) in checkboxOptions.entrySet()) {
                        val optionKey = key
                        if (optionKey != null) {
                            // The lookup is done inside the field's own container, so two fields
                            // whose options share a key do not clash.
                            val optionCheckbox =
                                checkboxTagLinearLayout.findViewWithTag<View>(optionKey) as MaterialCheckBox
                            if (optionCheckbox.isChecked) {
                                // Answers are joined in option order, keys with "," and text with
                                // ", ". For example, with options
                                // {"1":"Red","2":"Blue","3":"Green"} and boxes 1 and 3 checked,
                                // the keys are "1,3" and the text is "Red, Green".
                                if (customValueKeys.isEmpty()) {
                                    customValueKeys = optionKey
                                    customValueText = optionValue.toString().replace("\"", "")

                                } else {
                                    customValueKeys = "$customValueKeys,$optionKey"
                                    customValueText = customValueText + ", " + optionValue.toString().replace("\"", "")
                                }
                            }
                        }
                    }
                }

                // If no box is checked, the field is left out.
                if (!TextUtils.isEmpty(customValueKeys)) {
                    selectedAdditionInfoList.add(
                        ApplyAdditionalInfo(
                            additionalInfoData.custom_id,
                            additionalInfoData.custom_type,
                            customValueKeys,
                            customValueText,
                            additionalInfoData.custom_title
                        )
                    )
                }
            }

            //DROPDOWN
            if (additionalInfoData.custom_type == "drop-down" || additionalInfoData.custom_type == "range") {
                val dropDownSpinner = productAdditionalInfoWebviewBinding
                    .productsAdditionalInfoLinearLayout
                    .findViewWithTag("-" + additionalInfoData.custom_id) as Spinner

                //Option List
                val keyOptionData = ArrayList<DropDownListData>()
                val dropDownOptions = additionalInfoData.options
                if (dropDownOptions != null) {
                    for ((key, optionValue) in dropDownOptions.entrySet()) {
                        val optionKey = key
                        if (optionKey != null) {
                            // Rebuilds the key/value pairs with the same null-key filter and order
                            // that createSpinner used for the spinner rows.
                            val optionData = DropDownListData(optionKey, optionValue.toString().replace("\"", ""))
                            keyOptionData.add(optionData)
                        }
                    }
                }
                // Row 0 is the prompt row that createSpinner adds first, so row p maps to
                // keyOptionData[p - 1]. For example, with options {"10":"Small","20":"Large"},
                // picking Large gives position 2, then index 1, then key "20".
                if (dropDownSpinner.selectedItemPosition > 0) {
                    selectedAdditionInfoList.add(
                        ApplyAdditionalInfo(
                            additionalInfoData.custom_id,
                            additionalInfoData.custom_type,
                            keyOptionData[dropDownSpinner.selectedItemPosition - 1].optionKey,
                            keyOptionData[dropDownSpinner.selectedItemPosition - 1].optionValue,
                            additionalInfoData.custom_title
                        )
                    )
                }
            }

            //RADIO BUTTON
            if (additionalInfoData.custom_type == "radio-buttons") {
                val radioGroup = productAdditionalInfoWebviewBinding
                    .productsAdditionalInfoLinearLayout
                    .findViewWithTag("-" + additionalInfoData.custom_id) as RadioGroup
                var customValueKeys = ""
                var customValueText = ""

                //Option list
                val radioButtonOptions = additionalInfoData.options
                if (radioButtonOptions != null) {
                    for ((key, optionValue) in radioButtonOptions.entrySet()) {
                        val optionKey = key
                        if (optionKey != null) {
                            // createRadioGroup gave each button the option key as its view id, so
                            // the same toInt lookup finds it here. A key that is not a number
                            // throws NumberFormatException in both places.
                            val radioButton = radioGroup.findViewById<RadioButton>(optionKey.toInt())
                            // If more than one button reports checked, the last one in option
                            // order is kept.
                            if (radioButton.isChecked) {
                                customValueKeys = optionKey
                                customValueText = optionValue.toString().replace("\"", "")
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(customValueKeys))
                    selectedAdditionInfoList.add(
                        ApplyAdditionalInfo(
                            additionalInfoData.custom_id,
                            additionalInfoData.custom_type,
                            customValueKeys, customValueText, additionalInfoData.custom_title
                        )
                    )
            }

            //EDITTEXT
            if (additionalInfoData.custom_type == "text-field") {
                // For text fields the typed text goes in the key slot, and custom_title fills both
                // of the last two slots.
                val editTextView = productAdditionalInfoWebviewBinding
                    .productsAdditionalInfoLinearLayout
                    .findViewWithTag("-" + additionalInfoData.custom_id) as EditText
                if (!TextUtils.isEmpty(editTextView.text))
                    selectedAdditionInfoList.add(
                        ApplyAdditionalInfo(
                            additionalInfoData.custom_id,
                            additionalInfoData.custom_type,
                            editTextView.text.toString(),
                            additionalInfoData.custom_title,
                            additionalInfoData.custom_title
                        )
                    )
            }

            // Textareas are read the same way as text fields, through the same "-" + custom_id
            // tag.
            if (additionalInfoData.custom_type == "textarea") {
                val editTextView = productAdditionalInfoWebviewBinding
                    .productsAdditionalInfoLinearLayout
                    .findViewWithTag("-" + additionalInfoData.custom_id) as EditText
                if (!TextUtils.isEmpty(editTextView.text))
                    selectedAdditionInfoList.add(
                        ApplyAdditionalInfo(
                            additionalInfoData.custom_id,
                            additionalInfoData.custom_type,
                            editTextView.text.toString(),
                            additionalInfoData.custom_title,
                            additionalInfoData.custom_title
                        )
                    )
            }
        }

        SessionState.instance.uploadedProductAdditionalInfoList = ArrayList()
        // Both the list and its Gson JSON form are stored. The JSON goes into
        // uploadedProductAdditionalInfo, the same slot that additionalInfo fills with the raw
        // string from JavaScript.
        SessionState.instance.uploadedProductAdditionalInfoList = selectedAdditionInfoList
        val endDataJson = Gson().toJson(selectedAdditionInfoList)
        // Logs the whole JSON result at verbose level under the tag "TAG".
        Log.v("TAG", "selectedAdditionInfoList =>$endDataJson")
        SessionState.instance.uploadedProductAdditionalInfo = endDataJson

        // This is reached from the button's click on the main thread, so the block runs right away
        // there.
        runOnUiThread {
            // RESULT_OK is set only when the screen was opened with the add_filter title.
            // Otherwise the caller gets the default result.
            if (activityTitle.isNotEmpty() && getString(R.string.add_filter)==activityTitle) {
                setResult(Activity.RESULT_OK)
            }
            // setResult is called before onBackPressed, so the result is set by the time the
            // screen is left.
            onBackPressed()
        }
    }

    /**
     * Inflates one EditText row, tags it "-" + customId so getUserActionData can find it, and uses
     * the field title as the hint.
     */
    private fun createEditText(customId: String?, strCustomType: String?, text_hint: String?) {
        val editTextView: View = LayoutInflater.from(this).inflate(R.layout.item_addition_info_edittext, null)

        val editTextId = editTextView.findViewById<EditText>(R.id.item_edit_text)
        editTextId.tag = "-$customId"
        // This is the same EditText found just above; the two lines after the next also look it up
        // again by the same id.
        val editTextHint = editTextView.findViewById<EditText>(R.id.item_edit_text)
        editTextHint.hint = text_hint

        // A textarea differs from a text field only in having at least 3 lines.
        if (strCustomType=="textarea"){
            val minLine = editTextView.findViewById<EditText>(R.id.item_edit_text)
            minLine.minLines = 3
        }
        productAdditionalInfoWebviewBinding.productsAdditionalInfoLinearLayout.addView(editTextView)
    }

    /**
     * Builds a spinner whose row 0 is a prompt made from LanguagePack's "Select city" text plus
     * the field title, for every spinner. That row is followed by one row per option with a
     * non-null key, in entrySet order, and getUserActionData depends on that order.
     */
    private fun createSpinner(strSpinnerTag: String?, itemOptions: JsonObject?, strSpinnerTitle: String?) {
        val spinnerTitleList = java.util.ArrayList<String>()
        spinnerTitleList.add(LanguagePack.getString("Select city") + " " + strSpinnerTitle)
        if (itemOptions != null) {
            for ((optionKey, optionValue) in itemOptions.entrySet()) {
                if (optionKey != null)
                    spinnerTitleList.add(optionValue.toString().replace("\"", ""))
            }
        }

        val spinnerView: View = LayoutInflater.from(this).inflate(R.layout.item_addition_info_spinner, null)

        val spinner = spinnerView.findViewById<AppCompatSpinner>(R.id.spinner)
        spinner.tag = "-$strSpinnerTag"

        // Only the language code "en" gets bg_dropdown_right; every other code, including an empty
        // one, gets bg_dropdown_left.
        if (SessionState.instance.selectedLanguageCode == "en"){
            spinner.background = this@ProductAdditionalInfoWebview.resources.getDrawable(R.drawable.bg_dropdown_right)
        }else{
            spinner.background = this@ProductAdditionalInfoWebview.resources.getDrawable(R.drawable.bg_dropdown_left)
        }
        val dataAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            spinnerTitleList
        )
        // Rows use the platform's simple spinner layouts for both the closed view and the open
        // list.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = dataAdapter
        productAdditionalInfoWebviewBinding.productsAdditionalInfoLinearLayout.addView(spinnerView)
    }

    /**
     * Builds a RadioGroup tagged "-" + strRadioGroupTag and adds one button per option, using the
     * numeric option key as the button's view id.
     */
    private fun createRadioGroup(strRadioGroupTag: String?, itemOptions: JsonObject?) {
        val radioGroupView: View =  LayoutInflater.from(context).inflate(
            R.layout.item_addition_info_radiogroup,
            null
        )

        val radioGroup = radioGroupView.findViewById<RadioGroup>(R.id.radio_group)
        radioGroup.tag = "-$strRadioGroupTag"

        if (itemOptions != null) {
            for ((optionKey, optionValue) in itemOptions.entrySet()) {
                if (optionKey != null) {
                    val radioButtonView: View = LayoutInflater.from(this).inflate(R.layout.item_addition_info_radio_button, null)
                    // Button ids only need to be unique within their group, because
                    // getUserActionData looks them up inside the group.
                    radioButtonView.id = optionKey.toInt()
                    radioGroupView.findViewById<RadioGroup>(R.id.radio_group).addView(radioButtonView)

                    // Finds the just-added button again by the id set above so its label can be
                    // set.
                    val radioButton = radioGroupView.findViewById<RadioGroup>(R.id.radio_group).findViewById<RadioButton>(optionKey.toInt())
                    radioButton.text = optionValue.toString().replace("\"", "")
                }
            }
        }
        productAdditionalInfoWebviewBinding.productsAdditionalInfoLinearLayout.addView(radioGroupView)
    }

    /**
     * Adds a title row above each field's input, in the same order as the fields.
     */
    private fun createTextView(strText: String?) {
        val textView: View =
            LayoutInflater.from(this).inflate(R.layout.item_addition_info_textview, null)
        val textview = textView.findViewById<AppCompatTextView>(R.id.title_text_view)
        textview.text = strText
        productAdditionalInfoWebviewBinding.productsAdditionalInfoLinearLayout.addView(textView)
    }

    /**
     * Adds a checkbox to the field's container, tagged with option_key so getUserActionData can
     * find it inside that container.
     */
    private fun createCheckBox(strCheckboxTagLinearLayout: LinearLayout, option_key: String, option_value: String) {
        val checkboxView: View = LayoutInflater.from(this).inflate(R.layout.item_addition_info_checkbox, null)
        val checkboxTag = checkboxView.findViewById<MaterialCheckBox>(R.id.option_checkbox)
        checkboxTag.tag = option_key
        // This is the same checkbox found on the line above.
        val checkboxValue = checkboxView.findViewById<MaterialCheckBox>(R.id.option_checkbox)
        checkboxValue.text = option_value

        strCheckboxTagLinearLayout.addView(checkboxView)
    }

    /**
     * Binds the already set-up layout through its parent view; if bind returns null, no request is
     * sent and nothing else is set up.
     */
    private fun initializeWebView() {
        //Binding
        val binding = DataBindingUtil.bind<ActivityProductAdditionalInfoWebviewBinding>(findViewById(R.id.products_additional_info_parent_layout))
        if (binding != null) {
            productAdditionalInfoWebviewBinding = binding

            // context
            context = this

            var selected_category_id = ""
            var selected_sub_category_id = ""
            // Without a "bundle" extra, both ids stay empty, the header text is left as it is in
            // the layout, and the request is still sent.
            if (intent != null && intent.getBundleExtra("bundle") != null) {
                val bundle = intent.getBundleExtra("bundle")

                // getString with a default of "" returns "" for a missing key, so a value is
                // always present here.
                selected_category_id = bundle?.getString("selected_category_id","").toString()
                selected_sub_category_id = bundle?.getString("selected_sub_category_id","").toString()

                // The title is later compared with the add_filter string to decide whether
                // RESULT_OK is set.
                activityTitle = bundle?.getString("ADDITIONAL_INFO_ACTIVITY_TITLE","").toString()

                if (activityTitle.isNotEmpty()) {
                    // The title is used as a LanguagePack key, so a title that LanguagePack does
                    // not know shows whatever LanguagePack returns for an unknown key.
                    productAdditionalInfoWebviewBinding.productsAdditionalInfoTitleTextView.text = LanguagePack.getString(activityTitle)
                } else {
                    productAdditionalInfoWebviewBinding.productsAdditionalInfoTitleTextView.text = LanguagePack.getString(getString(R.string.add_more_info))
                }
            }

            getAdditionalInfoList(selected_category_id, selected_sub_category_id)
        }
    }

    /**
     * WebView calls JavascriptInterface methods on a thread other than the main thread, which is
     * why the screen work below goes through runOnUiThread. This path stores the raw string as is
     * and does not touch uploadedProductAdditionalInfoList.
     */
    @JavascriptInterface
    fun additionalInfo(additionalData: String) {
        SessionState.instance.uploadedProductAdditionalInfo = additionalData
        this@ProductAdditionalInfoWebview.runOnUiThread {
            // Uses the same RESULT_OK rule as the Done button path.
            if (activityTitle.isNotEmpty() && getString(R.string.add_filter)==activityTitle){
                setResult(Activity.RESULT_OK)
            }
            onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // Only the close icon's id is handled; any other view id, or a null view, does nothing.
        when (v?.id) {
            R.id.close_products_additional_info_image_view -> onBackPressed()
        }
    }
}
