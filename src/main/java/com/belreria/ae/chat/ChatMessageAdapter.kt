package com.belreria.ae.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belreria.ae.R
import com.belreria.ae.utils.SessionState
import com.belreria.ae.webservices.chat.ChatMessageModel

/**
 * Messages of one conversation, newest first (ChatActivity draws the list reversed). The user's
 * own messages sit on one side, the partner's on the other with chatUserImage beside them. An
 * item with message_id 0 is the placeholder ChatActivity adds while older messages load, and
 * shows a spinner. mChatMessageListModel holds the rows shown and mOriginalValues the full list
 * the search filters from.
 */
class ChatMessageAdapter(
    var mChatMessageListModel: ArrayList<ChatMessageModel>,
    var mOriginalValues: ArrayList<ChatMessageModel>,
    val chatUserImage: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    override fun getItemViewType(position: Int): Int {
        val chatMessageModel = mChatMessageListModel[position]
        return when {
            chatMessageModel.message_id == 0 -> VIEW_TYPE_LOADING
            chatMessageModel.from_id == SessionState.getInstance().userId -> VIEW_TYPE_SENT
            else -> VIEW_TYPE_RECEIVED
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_LOADING -> LoadingViewHolder(
                inflater.inflate(R.layout.chat_message_loading_item, parent, false)
            )
            VIEW_TYPE_SENT -> ChatViewHolder(
                inflater.inflate(R.layout.chat_message_sent_item, parent, false)
            )
            else -> ChatViewHolder(
                inflater.inflate(R.layout.chat_message_received_item, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ChatViewHolder) {
            return
        }
        val chatMessageModel = mChatMessageListModel[position]
        // An image message shows the picture; its text, usually empty, is hidden then.
        if (!chatMessageModel.image.isNullOrEmpty()) {
            holder.iv_image.visibility = View.VISIBLE
            Glide.with(holder.iv_image.context)
                .load(chatMessageModel.image)
                .into(holder.iv_image)
        } else {
            holder.iv_image.visibility = View.GONE
        }
        holder.textMessage.text = chatMessageModel.message
        holder.textMessage.visibility =
            if (chatMessageModel.message.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.tv_time.text = chatMessageModel.created_at
        // Only the partner's row layout has the avatar.
        holder.chat_user_image_view?.let {
            Glide.with(it.context)
                .load(chatUserImage)
                .apply(RequestOptions.circleCropTransform())
                .into(it)
        }
    }

    override fun getItemCount(): Int {
        return mChatMessageListModel.size
    }

    /**
     * ChatActivity passes its newly built list after every load, send or poll. Both the shown and
     * the full list take it, so an open search starts again from everything.
     */
    fun refreshView(chatMessageListModel: ArrayList<ChatMessageModel>) {
        mChatMessageListModel = chatMessageListModel
        mOriginalValues = chatMessageListModel
    }

    /**
     * Keeps the messages whose text contains the typed text, ignoring case. An empty text gives
     * back the full list.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                val filteredList = ArrayList<ChatMessageModel>()
                if (constraint == null || constraint.isEmpty()) {
                    filteredList.addAll(mOriginalValues)
                } else {
                    val text = constraint.toString().lowercase()
                    for (chatMessageModel in mOriginalValues) {
                        if ((chatMessageModel.message ?: "").lowercase().contains(text)) {
                            filteredList.add(chatMessageModel)
                        }
                    }
                }
                results.values = filteredList
                results.count = filteredList.size
                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                mChatMessageListModel =
                    (results?.values as? ArrayList<ChatMessageModel>) ?: mOriginalValues
                notifyDataSetChanged()
            }
        }
    }

    class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var iv_image = view.findViewById<AppCompatImageView>(R.id.iv_image)
        internal var textMessage = view.findViewById<AppCompatTextView>(R.id.textMessage)
        internal var tv_time = view.findViewById<AppCompatTextView>(R.id.tv_time)
        internal var chat_user_image_view: AppCompatImageView? =
            view.findViewById(R.id.chat_user_image_view)
    }

    class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val VIEW_TYPE_SENT = 1
        private const val VIEW_TYPE_RECEIVED = 2
        private const val VIEW_TYPE_LOADING = 3
    }
}
