// Stand-in for IGRefreshLayout (uz.jamshid.library), written for this project: a FrameLayout around
// a list; pulling down from the top of the list calls the refresh listener and marks the layout as
// refreshing until setRefreshing(false).
package uz.jamshid.library

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

class IGRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // The callers use both the property and the setter forms of the listener and of the refreshing
    // state, so the properties' JVM accessor names are moved aside for the explicit functions.
    @set:JvmName("assignRefreshListener")
    var refreshListener: (() -> Unit)? = null

    private var refreshing = false

    val mRefreshing: Boolean
        @JvmName("readRefreshing") get() = refreshing

    var isRefreshing: Boolean
        get() = refreshing
        @JvmName("assignRefreshing") set(value) {
            refreshing = value
        }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 64 * resources.displayMetrics.density
    private var startY = 0f
    private var pulling = false

    fun getMRefreshing(): Boolean = refreshing

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }

    fun setRefreshListener(listener: () -> Unit) {
        refreshListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev.y
                pulling = false
            }
            MotionEvent.ACTION_MOVE -> if (isPullingDown(ev)) pulling = true
        }
        return pulling
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startY = event.y
            MotionEvent.ACTION_MOVE -> if (isPullingDown(event)) pulling = true
            MotionEvent.ACTION_UP -> {
                if (pulling && event.y - startY >= triggerDistance) {
                    refreshing = true
                    refreshListener?.invoke()
                }
                pulling = false
            }
            MotionEvent.ACTION_CANCEL -> pulling = false
        }
        return true
    }

    // A downward drag counts only while not refreshing and while the list is at its top.
    private fun isPullingDown(event: MotionEvent): Boolean =
        !refreshing && event.y - startY > touchSlop && getChildAt(0)?.canScrollVertically(-1) != true
}
