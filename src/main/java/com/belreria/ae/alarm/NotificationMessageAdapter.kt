/*
 * Each notification fills one row inflated from notification_message_item. The adapter keeps the
 * caller's list as given and never changes it, so getItemCount reports whatever size that list has
 * when RecyclerView asks.
 */
package com.belreria.ae.alarm

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.belreria.ae.R
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.notificationmessage.NotificationDataStatus

/**
 * The user's notifications: title, message and when it was sent. The rows only show; a tap does
 * nothing.
 */
class NotificationMessageAdapter(
    val parentActivity: Activity,
    val notificationList: List<NotificationDataStatus.Data>
) : RecyclerView.Adapter<NotificationMessageAdapter.NotificationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        // Passing parent with attachToRoot false lets the row take the RecyclerView's layout
        // params, while RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.notification_message_item, parent, false)
        return NotificationViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val notification = notificationList[position]
        holder.tv_content_title.text = notification.title
        holder.tv_content_des.text = notification.message
        // A null created_at or a failed conversion leaves the time empty.
        try {
            // The conversion needs parentActivity as its context. A null created_at makes !!
            // throw, and the catch below handles that.
            holder.tv_time.text =
                Utility.convertintoTImeFormate(notification.created_at!!, parentActivity)
        } catch (e: Exception) {
            // Clearing the time also matters for recycled holders, which would otherwise keep the
            // time of the row they showed before.
            holder.tv_time.text = ""
        }
    }

    override fun getItemCount(): Int {
        return notificationList.size
    }

    /**
     * The three views are looked up once, when the holder is created, so each bind only sets text.
     */
    class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var tv_content_title = view.findViewById<AppCompatTextView>(R.id.tv_content_title)
        internal var tv_content_des = view.findViewById<AppCompatTextView>(R.id.tv_content_des)
        internal var tv_time = view.findViewById<AppCompatTextView>(R.id.tv_time)
    }
}
