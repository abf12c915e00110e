package com.belreria.ae.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image control whose art is a plain placeholder: it writes its contentDescription, one short
 * word, across its middle, white on a dark band, so that the control says what it does over any
 * colour. The word shrinks from 10sp until it fits the control's width.
 */
class LabelledImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val wordPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }
    private val bandPaint = Paint().apply { color = Color.argb(170, 0, 0, 0) }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val word = contentDescription?.toString() ?: return
        wordPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
        val wordWidth = wordPaint.measureText(word)
        if (wordWidth > width) {
            wordPaint.textSize *= width / wordWidth
        }
        val middle = height / 2f
        val halfBand = wordPaint.textSize * 0.7f
        canvas.drawRect(0f, middle - halfBand, width.toFloat(), middle + halfBand, bandPaint)
        canvas.drawText(word, width / 2f, middle - (wordPaint.descent() + wordPaint.ascent()) / 2, wordPaint)
    }
}
