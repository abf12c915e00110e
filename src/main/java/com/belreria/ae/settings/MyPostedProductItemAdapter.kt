/*
 * Binds each ProductsData in the shared list to one row. The row shows the title, the picture, the
 * price formatted for the session language, the translated status and the management controls.
 * Holders are recycled, so every bind resets the texts and sets every listener again from the
 * current item. The switch and the sold button read holder.adapterPosition when they fire, not at
 * bind time. Edit and Delete hand over the item itself.
 */
package com.belreria.ae.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belreria.ae.R
import com.belreria.ae.dashboard.OnProductItemClickListener
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.checkIfNumber
import com.belreria.ae.utils.convertCurrencyFormat
import com.belreria.ae.webservices.productlist.ProductsData

/**
 * The user's own ads with their status and the controls to manage them: the hide switch and "Mark
 * sold" report to the listener, "Edit" and "Delete" to the two functions given. A sold ad offers no
 * controls. The list is kept by reference; MyPostedProductActivity changes it and notifies.
 */
class MyPostedProductItemAdapter(
    private val postedItemList: ArrayList<ProductsData>,
    private val onProductItemClickListener: OnProductItemClickListener,
    private val onEditClick: (ProductsData) -> Unit,
    private val onDeleteClick: (ProductsData) -> Unit
) : RecyclerView.Adapter<MyPostedProductItemAdapter.PostedViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostedViewHolder {
        // Inflated against the parent for layout params but not attached, as RecyclerView
        // requires.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.my_posted_product_item, parent, false)
        return PostedViewHolder(view)
    }

    override fun onBindViewHolder(holder: PostedViewHolder, position: Int) {
        val dataModel = postedItemList[position]
        // Uses productName and falls back to title when it is null.
        holder.title.text = dataModel.productName ?: dataModel.title
        // Square brackets are stripped from the picture value, so "[a.jpg]" loads "a.jpg".
        Glide.with(holder.imageView.context)
            .load(dataModel.picture?.replace("[", "")?.replace("]", ""))
            .apply(RequestOptions().fitCenter().dontAnimate())
            .into(holder.imageView)
        // The price as in the favourites list: with its currency, after it in English.
        if (!dataModel.price.isNullOrEmpty() && checkIfNumber(dataModel.price!!)) {
            // A null currency leaves the code empty, so only the amount shows.
            var currencyCode = ""
            if (dataModel.currency != null) {
                currencyCode = Utility.decodeUnicode(dataModel.currency!!)
            }
            holder.price.text = if (SessionState.getInstance().selectedLanguageCode == "en") {
                String.format("%s%s", convertCurrencyFormat(dataModel.price!!), currencyCode)
            } else {
                String.format("%s%s", currencyCode, convertCurrencyFormat(dataModel.price!!))
            }
        } else {
            // An empty or non-numeric price shows the key_no_price text instead.
            holder.price.text = LanguagePack.getString("key_no_price")
        }
        // The status word capitalised ("Active", "Pending", "Hidden", "Sold") is the text's key.
        holder.status.text = LanguagePack.getString(dataModel.status?.replaceFirstChar { it.uppercase() } ?: "")

        // A null jobCategory is sent as "0", which opens the ordinary product detail.
        holder.itemView.setOnClickListener {
            onProductItemClickListener.onProductItemClicked(
                dataModel.id,
                dataModel.productName,
                dataModel.username,
                dataModel.favorite,
                dataModel.jobCategory ?: "0"
            )
        }

        // Only the exact status "sold" hides the controls; the row itself stays clickable.
        holder.controls.visibility = if (dataModel.status == "sold") View.GONE else View.VISIBLE
        // The listener is taken off while the switch shows the ad's state, so only the user's
        // change reports.
        holder.hideSwitch.setOnCheckedChangeListener(null)
        holder.hideSwitch.text = LanguagePack.getString("Hide")
        // Only a hide value of "1" shows as checked; null or any other value shows unchecked.
        holder.hideSwitch.isChecked = dataModel.hide == "1"
        // The position is read when the switch fires, so a row that has moved since binding still
        // reports where it is now.
        holder.hideSwitch.setOnCheckedChangeListener { view, isChecked ->
            onProductItemClickListener.onCheckChange(view, dataModel, isChecked, holder.adapterPosition)
        }
        holder.soldButton.text = LanguagePack.getString("Mark sold")
        holder.soldButton.setOnClickListener {
            // Hands over the whole list and the position; the activity picks the item out itself.
            onProductItemClickListener.onProductItemSoldClick(postedItemList, holder.adapterPosition)
        }
        holder.editButton.text = LanguagePack.getString("Edit")
        // Edit and Delete get the bound item, so a shifted position cannot pick the wrong ad.
        holder.editButton.setOnClickListener { onEditClick(dataModel) }
        holder.deleteButton.text = LanguagePack.getString("Delete")
        holder.deleteButton.setOnClickListener { onDeleteClick(dataModel) }
    }

    /**
     * Reads the shared list, so it follows every change the activity makes before it notifies.
     */
    override fun getItemCount(): Int {
        return postedItemList.size
    }

    /**
     * Looks each child view up once per holder, so binding does not search the layout again.
     */
    class PostedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val imageView = view.findViewById<ImageView>(R.id.my_posted_item_image_view)
        internal val title = view.findViewById<AppCompatTextView>(R.id.my_posted_item_title)
        internal val price = view.findViewById<AppCompatTextView>(R.id.my_posted_item_price)
        internal val status = view.findViewById<AppCompatTextView>(R.id.my_posted_item_status)
        internal val controls = view.findViewById<LinearLayout>(R.id.my_posted_item_controls)
        internal val hideSwitch = view.findViewById<SwitchCompat>(R.id.my_posted_item_hide_switch)
        internal val soldButton = view.findViewById<AppCompatButton>(R.id.my_posted_item_sold_button)
        internal val editButton = view.findViewById<AppCompatButton>(R.id.my_posted_item_edit_button)
        internal val deleteButton = view.findViewById<AppCompatButton>(R.id.my_posted_item_delete_button)
    }
}
