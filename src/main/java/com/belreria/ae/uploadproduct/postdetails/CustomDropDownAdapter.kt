/*
 * Supplies a list of DropDownListData to a drop-down widget through BaseAdapter, showing each
 * entry's optionValue in a view_drop_down_menu row. getView reuses a recycled row when one is
 * given and keeps an ItemRowHolder in the view's tag, so the label is not looked up again.
 */
package com.belreria.ae.uploadproduct.postdetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatTextView
import com.belreria.ae.R

/**
 * This class is used as Custom Drop Down Menu.
 * **/
class CustomDropDownAdapter(val context: Context, var listItemsTxt: ArrayList<DropDownListData>) : BaseAdapter() {
    val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ItemRowHolder
        // A new row is inflated and tagged only when no recycled view is passed; otherwise the
        // holder stored in that view's tag earlier is read back.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.view_drop_down_menu, parent, false)
            holder = ItemRowHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ItemRowHolder
        }

        holder.label.setText(listItemsTxt.get(position).optionValue)

        return view
    }


    private class ItemRowHolder(row: View?) {
        val label: AppCompatTextView = row?.findViewById<View>(R.id.title_dropdown_label) as AppCompatTextView
    }

    override fun getItem(p0: Int): Any? = null

    override fun getItemId(p0: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return listItemsTxt.size
    }
}
