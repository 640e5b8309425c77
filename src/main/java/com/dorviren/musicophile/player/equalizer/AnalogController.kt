/*
 * Draws a filled circle with the progress in its centre and the label below it, and turns touches
 * into a progress clamped to MIN..MAX. setProgress clamps the value and redraws. Only a touch that
 * changes the value also calls the listener.
 */
package com.dorviren.musicophile.player.equalizer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The round knob of the equalizer dialog: progress runs from 1 to 19 around the dial, a drag turns
 * it and reports the new progress; the label is drawn under the dial.
 */
class AnalogController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var label: String = ""
    val mLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER; textSize = 32f }
    val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER; textSize = 36f }
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private var progress = 1
    private var listener: ((Int) -> Unit)? = null

    fun getProgress(): Int = progress

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(MIN, MAX)
        invalidate()
    }

    fun setOnProgressChangedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radius = Math.min(width, height) / 3f
        canvas.drawCircle(cx, cy, radius, circlePaint)
        // Dropping the baseline by a third of the text size puts the digits roughly at the
        // vertical centre of the circle.
        canvas.drawText(progress.toString(), cx, cy + mTextPaint.textSize / 3, mTextPaint)
        canvas.drawText(label, cx, cy + radius + mLabelPaint.textSize * 1.2f, mLabelPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            // The angle from the bottom of the dial, clockwise, picks the progress.
            val angle = Math.toDegrees(Math.atan2((width / 2f - event.x).toDouble(), (event.y - height / 2f).toDouble()))
            // atan2 gives -180..180 degrees; adding 360 and taking the remainder maps that to 0 up
            // to but not including 360, so -90 (the right side) becomes 270.
            val turned = (angle + 360) % 360
            // The turn scales linearly over MIN..MAX and is truncated: the top of the dial, 180,
            // gives 1 + 0.5 * 18 = 10.
            val next = (MIN + turned / 360 * (MAX - MIN)).toInt().coerceIn(MIN, MAX)
            if (next != progress) {
                setProgress(next)
                listener?.invoke(next)
            }
            // Consuming the down event keeps the following move events coming to this view.
            return true
        }
        return super.onTouchEvent(event)
    }

    companion object {
        private const val MIN = 1
        private const val MAX = 19
    }
}
