// Stand-in for the fuzzproductions RatingBar (com.fuzzproductions:ratingbar), written for this
// project: five stars drawn as shapes, filled up to the rating in half-star steps when touched.
package com.fuzzproductions.ratingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class RatingBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnRatingBarChangeListener {
        fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean)
    }

    private var currentRating = 0f
    private var listener: OnRatingBarChangeListener? = null
    private val starPath = Path()
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#DDDDDD") }
    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFC107") }
    private val defaultStarSize = 20 * resources.displayMetrics.density

    // The setter's JVM name differs from setRating(Float) below, so both forms can be called.
    var rating: Float
        get() = currentRating
        @JvmName("assignRating") set(value) {
            changeRating(value, false)
        }

    fun setRating(rating: Float) {
        changeRating(rating, false)
    }

    fun setOnRatingBarChangeListener(listener: OnRatingBarChangeListener?) {
        this.listener = listener
    }

    private fun changeRating(rating: Float, fromUser: Boolean) {
        if (rating == currentRating) return
        currentRating = rating
        invalidate()
        listener?.onRatingChanged(this, rating, fromUser)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (NUM_STARS * defaultStarSize).toInt() + paddingLeft + paddingRight
        val height = defaultStarSize.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = (width - paddingLeft - paddingRight) / NUM_STARS.toFloat()
        val innerHeight = (height - paddingTop - paddingBottom).toFloat()
        val radius = min(cell, innerHeight) / 2
        val cy = paddingTop + innerHeight / 2
        for (i in 0 until NUM_STARS) {
            val cx = paddingLeft + cell * i + cell / 2
            buildStar(cx, cy, radius)
            canvas.drawPath(starPath, emptyPaint)
            val fill = (currentRating - i).coerceIn(0f, 1f)
            if (fill > 0f) {
                canvas.save()
                canvas.clipRect(cx - radius, cy - radius, cx - radius + 2 * radius * fill, cy + radius)
                canvas.drawPath(starPath, filledPaint)
                canvas.restore()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val cell = (width - paddingLeft - paddingRight) / NUM_STARS.toFloat()
                val stars = ((event.x - paddingLeft) / cell).coerceIn(0f, NUM_STARS.toFloat())
                changeRating(ceil(stars * 2) / 2, true)
            }
        }
        return true
    }

    // A five-pointed star: ten points alternating between the outer and the inner radius.
    private fun buildStar(cx: Float, cy: Float, radius: Float) {
        starPath.reset()
        for (point in 0 until 10) {
            val r = if (point % 2 == 0) radius else radius * 0.45f
            val angle = -Math.PI / 2 + point * Math.PI / 5
            val x = cx + (r * cos(angle)).toFloat()
            val y = cy + (r * sin(angle)).toFloat()
            if (point == 0) starPath.moveTo(x, y) else starPath.lineTo(x, y)
        }
        starPath.close()
    }

    private companion object {
        const val NUM_STARS = 5
    }
}
