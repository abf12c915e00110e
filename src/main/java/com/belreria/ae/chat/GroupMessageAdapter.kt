/*
 * Each conversation binds to a row from group_message_item showing a display name, the last
 * message, a converted time and a circle-cropped avatar loaded with Glide. Searching runs through
 * getFilter: performFiltering builds a new list from mOriginalValues, and publishResults swaps it
 * in as mChatMessageListModel, which onBindViewHolder and getItemCount read. mOriginalValues is
 * typed with AdminChatModel, another name for GroupChatModel, so its entries go into the filtered
 * list unchanged.
 */
package com.belreria.ae.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belreria.ae.R
import com.belreria.ae.dashboard.DashboardActivity
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.chat.GroupChatModel

/**
 * The conversation list of the Messages tab. mChatMessageListModel holds the rows shown and
 * mOriginalValues the full list the search filters from; GroupChatFragment passes the same
 * response for both. A row opens ChatActivity with the other user.
 */
class GroupMessageAdapter(
    var mChatMessageListModel: List<GroupChatModel>,
    var mOriginalValues: List<AdminChatModel>,
    val parentActivity: DashboardActivity
) : RecyclerView.Adapter<GroupMessageAdapter.GroupChatViewHolder>(), Filterable {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupChatViewHolder {
        // The row is inflated against parent without being attached; RecyclerView attaches it.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.group_message_item, parent, false)
        return GroupChatViewHolder(view)
    }

    override fun onBindViewHolder(groupChatViewHolder: GroupChatViewHolder, position: Int) {
        // Position indexes the list currently shown, so after a search it counts only the matching
        // conversations.
        val groupChatModel = mChatMessageListModel[position]
        groupChatViewHolder.chat_title_text_view.text = getDisplayName(groupChatModel)
        groupChatViewHolder.tv_content_des.text = groupChatModel.message
        // A null created_at or a failed conversion leaves the time empty.
        try {
            // The conversion needs parentActivity as its context. A null created_at makes !!
            // throw, which the catch turns into an empty time.
            groupChatViewHolder.tv_time.text =
                Utility.convertintoTImeFormate(groupChatModel.created_at!!, parentActivity)
        } catch (e: Exception) {
            // Resetting matters for recycled holders, which would otherwise keep the earlier row's
            // time.
            groupChatViewHolder.tv_time.text = ""
        }
        // Loading into the view replaces any earlier Glide request for that view, so a recycled
        // row does not end up with the previous conversation's avatar.
        Glide.with(groupChatViewHolder.chat_user_image_view.context)
            .load(groupChatModel.image)
            .apply(RequestOptions.circleCropTransform())
            .into(groupChatViewHolder.chat_user_image_view)
        // Set on every bind, so a recycled row opens the conversation it shows now.
        groupChatViewHolder.mainLayout.setOnClickListener {
            // ChatActivity receives this bundle as the "bundle" extra that
            // BylancerBuilderActivity.startActivity adds.
            val bundle = Bundle()
            // The chat title uses the same name rule as the row, so the title matches what was
            // tapped.
            bundle.putString("chat_title", getDisplayName(groupChatModel))
            bundle.putString("chat_user_id", groupChatModel.user_id)
            bundle.putString("chat_user_image", groupChatModel.image)
            bundle.putString("chat_user_name", groupChatModel.username)
            // With flag false the dashboard is not finished, so going back from the chat returns
            // to this list.
            parentActivity.startActivity(ChatActivity::class.java, false, bundle)
        }
    }

    /**
     * The full name when there is one, otherwise the username.
     */
    private fun getDisplayName(groupChatModel: GroupChatModel): String {
        // The emptiness check makes the !! hold. For example, an empty fullname with a username
        // set shows the username, and if both are null the row shows "".
        return if (!groupChatModel.fullname.isNullOrEmpty()) groupChatModel.fullname!!
        else groupChatModel.username ?: ""
    }

    override fun getItemCount(): Int {
        return mChatMessageListModel.size
    }

    /**
     * Keeps the conversations whose name, username or last message contains the typed text,
     * ignoring case. An empty text gives back the full list.
     */
    override fun getFilter(): Filter {
        // A new Filter is built on each call. Android runs performFiltering off the main thread
        // and publishResults on it, so the lists are only replaced on the main thread.
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                val filteredList = ArrayList<GroupChatModel>()
                // A null or empty query copies every conversation into a new list, which restores
                // the full list after a search is cleared.
                if (constraint == null || constraint.isEmpty()) {
                    filteredList.addAll(mOriginalValues)
                } else {
                    // The query is lowercased once, and each null field counts as "", so it never
                    // matches. For example, typing "SAL" becomes "sal" and matches a last message
                    // of "Big sale".
                    val text = constraint.toString().lowercase()
                    for (groupChatModel in mOriginalValues) {
                        if ((groupChatModel.fullname ?: "").lowercase().contains(text)
                            || (groupChatModel.username ?: "").lowercase().contains(text)
                            || (groupChatModel.message ?: "").lowercase().contains(text)
                        ) {
                            filteredList.add(groupChatModel)
                        }
                    }
                }
                results.values = filteredList
                results.count = filteredList.size
                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // If results carries no list, the full list is shown. The whole list is replaced,
                // so every row is rebound.
                mChatMessageListModel = (results?.values as? List<GroupChatModel>) ?: mOriginalValues
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The holder looks up its five views once, at creation, so each bind only sets their content.
     */
    class GroupChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var mainLayout = view.findViewById<LinearLayout>(R.id.mainLayout)
        internal var chat_user_image_view =
            view.findViewById<AppCompatImageView>(R.id.chat_user_image_view)
        internal var chat_title_text_view =
            view.findViewById<AppCompatTextView>(R.id.chat_title_text_view)
        internal var tv_content_des = view.findViewById<AppCompatTextView>(R.id.tv_content_des)
        internal var tv_time = view.findViewById<AppCompatTextView>(R.id.tv_time)
    }
}
