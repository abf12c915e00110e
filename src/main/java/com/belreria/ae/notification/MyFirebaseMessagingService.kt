/*
 * Handles Firebase Cloud Messaging callbacks: a refreshed registration token is saved and sent to
 * the server, and an incoming message is logged, routed by its data "type" and shown as a system
 * notification. For "chat", "notification" and "ad_approval" types, sendNotification first updates
 * the dashboard through the shared activity and fragment references held in Utility, posting that
 * work to the UI thread, and then builds a notification that opens SplashActivity. The context
 * field is assigned at the start of onMessageReceived, and sendNotification reads it later, so
 * that assignment must stay ahead of the call.
 */
package com.belreria.ae.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.belreria.ae.R
import com.belreria.ae.splash.SplashActivity
import com.belreria.ae.utils.AppConstants
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.utils.sendTokenToServer
import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Set only in onMessageReceived; reading it before that first message throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        context = this
        Log.d(TAG, "From: " + remoteMessage.from)
        Log.d(TAG, "Notification Click Action: " + remoteMessage.notification?.clickAction)
        Log.d(TAG, "Message data payload: " + remoteMessage.data)
        scheduleJob()
        // A message without a data "type" entry, such as one sent from the console, is shown as
        // a plain notification that opens the app.
        val type = remoteMessage.data["type"] ?: ""
        val remoteNotification = remoteMessage.notification

        // Only messages carrying a notification payload reach sendNotification; a data-only
        // message is logged here and then dropped.
        if (remoteNotification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteNotification.body)
            // Calling toString on a nullable body or title turns a missing value into the text
            // "null".
            sendNotification(remoteNotification.body.toString(), remoteNotification.title.toString(), type)
        }
    }

    /**
     * Called when the FCM registration token is updated or first generated.
     */
    override fun onNewToken(token: String) {
        sendRegistrationToServer(token)
    }

    /**
     * No long-running work is scheduled for incoming messages.
     */
    private fun scheduleJob() {
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * Stores the new token in the session and preferences and sends it to the app server.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String) {
        // The token is put in the session before it is saved, so the stored preference matches the
        // value just received.
        SessionState.getInstance().token = token
        SessionState.getInstance().saveValuesToPreferences(this, AppConstants.Companion.PREFERENCES.DEVICE_ID.toString(), SessionState.getInstance().token)
        sendTokenToServer(this)
    }

    /**
     * Updates the dashboard for the message type and shows a notification containing the received FCM message.
     */
    private fun sendNotification(messageBody: String, title: String, title_screen: String) {
        val intent = Intent(this, SplashActivity::class.java)

        // The data type picks the UI update; any other value, including the empty default, skips
        // straight to posting the notification.
        if (title_screen == "chat") {
            // Outside the chat screen, refresh the chat list or badge the chat tab
            if(Utility.current_activity_name!= null )
            {
                // Compared against the fully qualified class name, so nothing is refreshed while
                // the chat screen itself is open.
                if (Utility.current_activity_name != "com.belreria.ae.chat.ChatActivity")
                {
                    // FCM calls onMessageReceived on a background thread, and views may only be
                    // changed on the UI thread.
                    Utility.dashboardActivity.runOnUiThread(object :Runnable{
                        override fun run() {
                           val selectedId : Int = Utility.dashboardActivity.mBottomNavigationView.selectedItemId

                            // With the chat tab open, the list is reloaded in place; otherwise tab
                            // index 1 is badged with "1".
                            if (selectedId == R.id.action_chat)
                            {
                                Utility.groupChatFragment.refresh()
                            }else
                            Utility.dashboardActivity.showBadgeOnIcon(1,"1")
                        }
                    })

                }
            }



        } else if (title_screen == "notification") {
            if (Utility.current_activity_name != null)
            {

                Utility.dashboardActivity.runOnUiThread(object :Runnable{
                    override fun run() {
                        // Any exception here is swallowed, including the NullPointerException from
                        // view!! when the dashboard fragment has no view yet.
                        try {
                            val view: AppCompatTextView =
                                Utility.dashboardFragment.view!!.findViewById(R.id.badgeCounter)
                            view.visibility = View.VISIBLE
                        }catch (e :Exception)
                        {


                        }

                    }

                })


            }

        } else if (title_screen == "ad_approval") {

            if (Utility.current_activity_name != null) {
                Utility.dashboardActivity.runOnUiThread {
                    try {
                        // This is the only place the message title is used; the posted
                        // notification shows the app name instead.
                        Utility.AdApprovalAlertDialog(Utility.dashboardActivity, title, messageBody)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // The id falls in 0 to 59999, so most notifications get their own slot; a repeated id
        // replaces the earlier notification.
        val id = Random().nextInt(60000)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this PendingIntent fire only once, and CLEAR_TOP removes any
        // activities above an existing SplashActivity.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT)
        val channelId = getString(R.string.default_notification_channel_id)
        var defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)


        var notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val att = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            // After a channel with this id exists, creating it again leaves its sound and
            // importance as they were first set.
            val channel = NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(defaultSoundUri, att)
            channel.setShowBadge(false);
            channel.enableVibration(true)
            channel.enableLights(true)
            (context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
            notificationManager.notify(id/* ID of notification */, notificationBuilder.build())
        } else {
            // Before Android O there are no channels, so the sound is set on the builder itself.
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
            notificationManager.notify(id, notificationBuilder.build())
        }
    }

    companion object {
        /**
         * Log tag shared by every Log.d call in this service.
         */
        private const val TAG = "MyFirebaseMsgService"
    }
}
