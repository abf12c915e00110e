package com.belreria.ae.alarm

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belreria.ae.R
import com.belreria.ae.activities.BylancerBuilderActivity
import com.belreria.ae.utils.LanguagePack
import com.belreria.ae.utils.MyView
import com.belreria.ae.utils.SessionState
import com.belreria.ae.utils.Utility
import com.belreria.ae.webservices.RetrofitController
import com.belreria.ae.webservices.notificationmessage.NotificationDataStatus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uz.jamshid.library.IGRefreshLayout

/**
 * Screen that loads the signed-in user's notification messages and acts as its own Retrofit
 * callback. Each fetch shows a progress indicator, and both onResponse and onFailure remove it.
 * The screen then shows either the message list or an empty-state frame.
 */
class NotificationMessagesActivity : BylancerBuilderActivity(), View.OnClickListener, Callback<NotificationDataStatus> {
    override fun initialize(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.notification_alarm_title_text_view).text =
            LanguagePack.getString(getString(R.string.notification_title))
        // The layout manager is set here, before any fetch result arrives, because onResponse only
        // assigns an adapter.
        findViewById<RecyclerView>(R.id.recycler_view_notification_alarm_message_list).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.recycler_view_notification_alarm_message_list).layoutManager =
            LinearLayoutManager(this)
        // The request is asynchronous, so the pull-to-refresh setup below normally runs before any
        // callback arrives.
        fetchNotificationList()
        setUpPullToRefresh()
    }

    /**
     * A pull shows the refresh overlay and starts a new fetch. Both callbacks hide the overlay
     * again.
     */
    private fun setUpPullToRefresh() {
        findViewById<IGRefreshLayout>(R.id.my_notification_property_pull_to_refresh).setRefreshListener {
            findViewById<RelativeLayout>(R.id.notification_pulltoRefreshLayout).visibility = View.VISIBLE
            fetchNotificationList()
        }
        // The animation spins 360 degrees around the view's centre, because 0.5 relative to self
        // on each axis is the midpoint. It repeats every 600 ms without end.
        val rotate = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.duration = 600
        rotate.repeatCount = Animation.INFINITE
        findViewById<MyView>(R.id.notification_progressBar).startAnimation(rotate)
        // The overlay starts hidden, so the spinner is only visible during a pull-triggered
        // refresh.
        findViewById<RelativeLayout>(R.id.notification_pulltoRefreshLayout).visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // This hides the badge counter on the dashboard fragment when the screen is paused. If
        // that fragment has no view, the !! throws, and the catch ignores it so pausing still
        // completes.
        try {
            Utility.dashboardFragment.view!!.findViewById<AppCompatTextView>(R.id.badgeCounter).visibility = View.GONE
        } catch (e: Exception) {

        }

    }

    /**
     * The indicator is shown before the call. Passing this activity as the callback routes the
     * result to onResponse or onFailure.
     */
    private fun fetchNotificationList() {
        showView(findViewById(R.id.ad_Add_sliding_progress_indicator))
        RetrofitController.getNotificationMessage(SessionState.instance.userId, this)
    }

    override fun setLayoutView(): Int {
        return R.layout.activity_notification_alarm
    }

    /**
     * All progress UI is cleared first. With no network, only a snackbar appears and the current
     * list stays as it was. Otherwise the list is replaced by the empty-state message.
     */
    override fun onFailure(call: Call<NotificationDataStatus>, t: Throwable) {
        removeProgressBar()
        findViewById<RelativeLayout>(R.id.notification_pulltoRefreshLayout).visibility = View.GONE
        findViewById<IGRefreshLayout>(R.id.my_notification_property_pull_to_refresh).setRefreshing(false)
        if (!Utility.isNetworkAvailable(this)) {
            Utility.showSnackBar(
                findViewById<ConstraintLayout>(R.id.notification_alarm_parent_layout),
                getString(R.string.internet_issue), this
            )
        } else {
            findViewById<RecyclerView>(R.id.recycler_view_notification_alarm_message_list).visibility = View.GONE
            findViewById<LinearLayout>(R.id.no_Notification_frame).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.no_notification_added).text =
                LanguagePack.getString(getString(R.string.no_notification))
        }
    }

    /**
     * Only the back image view is handled. Clicks from any other id, or a null view, do nothing.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.my_notification_back_image_view -> {
                    onBackPressed()
                }
            }
        }
    }

    /**
     * A null or unsuccessful response clears the indicators but leaves the list and empty frame as
     * they were.
     */
    override fun onResponse(call: Call<NotificationDataStatus>, response: Response<NotificationDataStatus>?) {
        removeProgressBar()
        findViewById<RelativeLayout>(R.id.notification_pulltoRefreshLayout).visibility = View.GONE
        response?.let {
            if (it.isSuccessful) {
                findViewById<RecyclerView>(R.id.recycler_view_notification_alarm_message_list)?.let {
                    // isNullOrEmpty treats a null data list and a list with zero items the same
                    // way, so both show the empty state.
                    if (response.body()!!.data.isNullOrEmpty()) {
                        findViewById<RecyclerView>(R.id.recycler_view_notification_alarm_message_list).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.no_Notification_frame).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.no_notification_added).text =
                            LanguagePack.getString(getString(R.string.no_notification))
                    } else {
                        findViewById<RecyclerView>(R.id.recycler_view_notification_alarm_message_list).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.no_Notification_frame).visibility = View.GONE
                        // A new adapter is built on every successful fetch, so a refresh replaces
                        // the whole list rather than merging into it.
                        findViewById<RecyclerView>(R.id.recycler_view_notification_alarm_message_list).adapter =
                            NotificationMessageAdapter(this, response.body()!!.data!!)
                    }
                }
            }
        }
        // This runs for every response, so the pull-to-refresh spinner stops even when nothing was
        // shown.
        findViewById<IGRefreshLayout>(R.id.my_notification_property_pull_to_refresh).setRefreshing(false)
    }

    private fun removeProgressBar() {
        closeView(findViewById(R.id.ad_Add_sliding_progress_indicator))
    }
}
