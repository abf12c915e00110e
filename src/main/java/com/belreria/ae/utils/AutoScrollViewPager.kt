package com.belreria.ae.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that turns to the next page every interval and starts again at the first page after
 * the last.
 */
class AutoScrollViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private val scrollHandler = Handler(Looper.getMainLooper())
    private val scrollRunnable = Runnable { scrollToNextPage() }

    private var autoScrolling = false
    private var slideBetweenPages = false
    private var scrollInterval = DEFAULT_INTERVAL
    private var stopWhenTouched = false
    private var stoppedByTouch = false

    /**
     * Starts turning the pages, the first turn at once when immediately is true and otherwise
     * after one interval.
     */
    fun startAutoScroll(immediately: Boolean) {
        autoScrolling = true
        scheduleNextPage(if (immediately) 0L else scrollInterval.toLong())
    }

    /**
     * Whether a turn slides to the next page (true) or jumps to it.
     */
    fun setSlide(slide: Boolean) {
        slideBetweenPages = slide
    }

    /**
     * Milliseconds between two turns; a running auto-scroll waits the new interval from now.
     */
    fun setInterval(interval: Int) {
        scrollInterval = interval
        if (autoScrolling) {
            scheduleNextPage(scrollInterval.toLong())
        }
    }

    /**
     * Whether a finger on the pager holds the auto-scroll until it is lifted.
     */
    fun setStopScrollWhenTouch(stopScrollWhenTouch: Boolean) {
        stopWhenTouched = stopScrollWhenTouch
    }

    /**
     * Milliseconds a slide from one page to the next takes.
     */
    fun setDurationScroll(duration: Int) {
        val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
        scrollerField.isAccessible = true
        scrollerField.set(this, FixedDurationScroller(context, duration))
    }

    private fun scheduleNextPage(delay: Long) {
        scrollHandler.removeCallbacks(scrollRunnable)
        scrollHandler.postDelayed(scrollRunnable, delay)
    }

    private fun scrollToNextPage() {
        val count = adapter?.count ?: 0
        if (count > 1) {
            val next = (currentItem + 1) % count
            setCurrentItem(next, slideBetweenPages && next != 0)
        }
        if (autoScrolling) {
            scheduleNextPage(scrollInterval.toLong())
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (stopWhenTouched) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> if (autoScrolling) {
                    stoppedByTouch = true
                    autoScrolling = false
                    scrollHandler.removeCallbacks(scrollRunnable)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (stoppedByTouch) {
                    stoppedByTouch = false
                    startAutoScroll(false)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoScrolling) {
            scheduleNextPage(scrollInterval.toLong())
        }
    }

    override fun onDetachedFromWindow() {
        scrollHandler.removeCallbacks(scrollRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * A Scroller whose slides always take the given time.
     */
    private class FixedDurationScroller(context: Context, private val fixedDuration: Int) :
        Scroller(context, DecelerateInterpolator()) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, fixedDuration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, fixedDuration)
        }
    }

    companion object {
        private const val DEFAULT_INTERVAL = 1500
    }
}
