/*
 * Keeps the items and the listener as state, and each tap builds a fresh dialog whose rows are
 * filtered by the search text. Filtering drops rows, so the dialog maps each shown row back to its
 * item's position. The text and the listener therefore get the index in setItems, not the row
 * index.
 */
package com.belreria.ae.jrizani.jrspinner

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field that is chosen from a list instead of typed: a tap opens a dialog with the items
 * (setItems) and a search box; the chosen item becomes the text and its position in the items
 * goes to the OnItemClickListener.
 */
class JRSpinner : AppCompatEditText {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Title of the list dialog.
     */
    var title: String = ""

    /**
     * Hint of the dialog's search box.
     */
    var serchHint: String = ""

    /**
     * Empty until setItems is called, so the dialog then shows no rows.
     */
    private var spinnerItems: Array<String> = arrayOf()
    private var itemClickListener: OnItemClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * With no focus and no cursor, a tap never opens typing. Because the view is clickable,
     * performClick runs and opens the dialog.
     */
    init {
        isFocusable = false
        isFocusableInTouchMode = false
        isCursorVisible = false
        isLongClickable = false
        isClickable = true
    }

    fun setItems(items: Array<String>) {
        spinnerItems = items
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        itemClickListener = onItemClickListener
    }

    /**
     * Calls super first so click listeners still fire, then opens the dialog; it returns true to
     * mark the click as handled.
     */
    override fun performClick(): Boolean {
        super.performClick()
        showItemsDialog()
        return true
    }

    private fun showItemsDialog() {
        // 16dp in pixels, for example 32 px at density 2.0.
        val padding = (16 * resources.displayMetrics.density).toInt()
        // Positions in the items of the rows now shown, in the order shown.
        val shownPositions = ArrayList<Int>()
        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ArrayList())

        // Rebuilds both lists on every query with a case-insensitive substring test, and an empty
        // query matches every item. For example, "ba" over ["Apple","Banana","Kebab"] shows two
        // rows with positions [1,2].
        fun showMatching(query: String) {
            shownPositions.clear()
            adapter.clear()
            spinnerItems.forEachIndexed { position, item ->
                if (item.contains(query, ignoreCase = true)) {
                    shownPositions.add(position)
                    adapter.add(item)
                }
            }
        }

        val searchBox = EditText(context)
        searchBox.hint = serchHint
        searchBox.setSingleLine()
        val listView = ListView(context)
        listView.adapter = adapter

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(padding, padding / 2, padding, 0)
        content.addView(searchBox)
        content.addView(listView)

        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setView(content)
            .create()

        searchBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                showMatching(s?.toString() ?: "")
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // row is the index in the filtered list, and shownPositions turns it back into the item's
        // index; the dialog closes before the listener runs.
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, row, _ ->
            val position = shownPositions[row]
            setText(spinnerItems[position])
            dialog.dismiss()
            itemClickListener?.onItemClick(position)
        }

        // Fills the list with every item before the dialog appears.
        showMatching("")
        dialog.show()
    }
}
