package com.belreria.ae.splash

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R
import com.belreria.ae.webservices.languagepack.LanguagePackModel

/**
 * The languages of the language pack, one row each showing the language's own name. A tap hands
 * the name, code and direction to the LanguageSelection listener.
 */
class LanguageSelectionAdapter(
    val items: List<LanguagePackModel>,
    val languageSelection: LanguageSelection
) : RecyclerView.Adapter<LanguageSelectionAdapter.LanguageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.language_selection_item, parent, false)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = items[position]
        holder.tv_title.text = language.name
        // Set on every bind, so a recycled row reports the language it shows now.
        holder.mainLayout.setOnClickListener {
            languageSelection.onLanguageSelected(language.name, language.code, language.direction)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var mainLayout = view.findViewById<LinearLayout>(R.id.mainLayout)
        internal var tv_title = view.findViewById<AppCompatTextView>(R.id.tv_title)
    }
}
