/*
 * Sets up app-wide services (ads, Paystack, a relaxed StrictMode VM policy) and keeps the
 * signed-in user's presence in Firebase Realtime Database under Users/<userId>. Presence is
 * written along three paths: a listener on the connection state, the process lifecycle observer,
 * and a per-activity callback. A connection writes the full UserDetails record as online, and a
 * loss registers an offline record with onDisconnect. Process ON_START and ON_STOP, and each
 * activity start, change only the status child. Every write is skipped while SessionState's userId
 * is the empty string.
 */
package com.belreria.ae

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.StrictMode
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import co.paystack.android.PaystackSdk
import com.google.android.gms.ads.MobileAds
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.chat.UserDetails
import me.leolin.shortcutbadger.ShortcutBadger

class BylancerClassified : Application(), LifecycleObserver {
    private val TAG = BylancerClassified::class.java.simpleName

    private lateinit var database: DatabaseReference
    lateinit var firebaseDatabase: FirebaseDatabase
    lateinit var dbOnlineUserRef: DatabaseReference
    lateinit var dbUserDetailsRef: DatabaseReference
    lateinit var databaseRef: DatabaseReference
    /**
     * Holds the fully qualified class name of the most recently resumed activity, and the same
     * value is copied to Utility.current_activity_name.
     */
    var current_activity_name: String = ""

    override fun onCreate() {
        super.onCreate()

        // set the static instance
        mInstance = this

        //Initializing mobile Ads
        MobileAds.initialize(this)

        // The builder has no detect calls, so this policy enables no VM checks.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        // required initialization
        PaystackSdk.initialize(applicationContext)

        // Registers the per-activity callbacks before the process-level observer is attached on
        // the next line.
        activityCallback()

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        //Chat code
        database = FirebaseDatabase.getInstance().reference
        // .info/connected is Firebase's built-in Boolean for this client's connection, and the
        // listener fires again on each change.
        val connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected")
        connectedRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val connected: Boolean = snapshot.getValue(Boolean::class.java)!!
                if (connected) {
                    println("connected")
                    if (SessionState.instance.userId != "") {
                        val userDetails = UserDetails(
                            "online",
                            SessionState.instance.userName,
                            SessionState.instance.userId
                        )
                        // setValue replaces the whole Users/<userId> node with the status, name
                        // and id from SessionState.
                        database.child("Users")
                            .child(SessionState.instance.userId).setValue(userDetails)
                    }
                } else {
                    println("not connected")
                    if (SessionState.instance.userId != "") {
                        val userDetails = UserDetails(
                            "offline",
                            SessionState.instance.userName,
                            SessionState.instance.userId
                        )
                        // Nothing is written now; onDisconnect asks the server to store this
                        // offline record once this client's connection is lost.
                        database.child("Users")
                            .child(SessionState.instance.userId)
                            .onDisconnect().setValue(userDetails)
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP only after the app's last visible activity stops, so
     * switching between activities does not mark the user offline.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        status("offline")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        status("online")
        try {
            // Resets the launcher badge to zero and then removes it; errors from launchers without
            // badge support are ignored.
            ShortcutBadger.applyCount(this, 0)
            ShortcutBadger.removeCount(this)
        } catch (e: Exception) {
        }
    }

    /**
     * Looks up the user's node again on each call and uses updateChildren, so only the status
     * child changes and the name and id stay as written earlier.
     */
    fun status(status: String?) {
        if (SessionState.instance.userId != "") {
            databaseRef =
                FirebaseDatabase.getInstance().getReference("Users").child(SessionState.instance.userId)
            val hashMap = HashMap<String, Any>()
            hashMap["status"] = status!!
            databaseRef.updateChildren(hashMap)
        }
    }

    private fun activityCallback() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {

                current_activity_name = activity.javaClass.name
                Utility.current_activity_name = activity.javaClass.name


            }
            override fun onActivityStarted(activity: Activity) {
                // Marks the user online on every activity start, in addition to the process-level
                // ON_START.
                status("online")
                try {
                    ShortcutBadger.applyCount(activity, 0)
                    ShortcutBadger.removeCount(activity)
                } catch (e: Exception) {
                }
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    companion object {
        var mInstance: BylancerClassified? = null

        /**
         * The getter only reads mInstance, which onCreate sets; reading it before then throws a
         * NullPointerException because of the !!.
         */
        @get:Synchronized
        val instance: BylancerClassified
            get() = mInstance!!
    }


}
