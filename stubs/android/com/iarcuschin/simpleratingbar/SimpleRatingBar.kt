// Stand-in for the SimpleRatingBar library (not served by any registry): only the members this app calls.
package com.iarcuschin.simpleratingbar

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

/**
 * A row of five stars. The user sets the rating by touching: the star under the finger and all
 * stars before it are filled.
 */
class SimpleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Five stars with fixed colours and sizes: attrs go only to View, so no srb_ layout attributes
     * are read, unlike the library, which takes the star count, colours and star size from them.
     */
    private val numberOfStars = 5
    private val density = resources.displayMetrics.density
    private val preferredStarSize = 24 * density
    private val starSpacing = 4 * density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#FFC107")
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
        strokeJoin = Paint.Join.ROUND
        color = Color.parseColor("#FFA000")
    }
    private val starPath = Path()
    private var ratingValue = 0f

    /** The rating, from 0 to 5. */
    var rating: Float
        get() = ratingValue
        set(value) {
            ratingValue = value.coerceIn(0f, numberOfStars.toFloat())
            invalidate()
        }

    private fun starSize(): Float {
        val available = (width - paddingLeft - paddingRight - (numberOfStars - 1) * starSpacing) / numberOfStars
        val availableHeight = (height - paddingTop - paddingBottom).toFloat()
        return maxOf(0f, min(available, availableHeight))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = numberOfStars * preferredStarSize + (numberOfStars - 1) * starSpacing + paddingLeft + paddingRight
        val height = preferredStarSize + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(width.toInt(), widthMeasureSpec),
            resolveSize(height.toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = starSize()
        if (size <= 0f) return
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2
        for (i in 0 until numberOfStars) {
            val left = paddingLeft + i * (size + starSpacing)
            buildStar(left, top, size)
            val fraction = (ratingValue - i).coerceIn(0f, 1f)
            if (fraction > 0f) {
                canvas.save()
                canvas.clipRect(left, top, left + size * fraction, top + size)
                canvas.drawPath(starPath, fillPaint)
                canvas.restore()
            }
            canvas.drawPath(starPath, borderPaint)
        }
    }

    private fun buildStar(left: Float, top: Float, size: Float) {
        starPath.reset()
        val cx = left + size / 2
        val cy = top + size / 2
        val outer = size / 2 - borderPaint.strokeWidth
        val inner = outer * 0.4f
        for (point in 0 until 10) {
            val r = if (point % 2 == 0) outer else inner
            val angle = Math.PI / 5 * point - Math.PI / 2
            val x = cx + (r * cos(angle)).toFloat()
            val y = cy + (r * sin(angle)).toFloat()
            if (point == 0) starPath.moveTo(x, y) else starPath.lineTo(x, y)
        }
        starPath.close()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val step = starSize() + starSpacing
                if (step > 0f) {
                    // A touch gives whole stars, rounding up (step 30, x past padding 70:
                    // ceil(2.33) = 3), unlike the library, which rounds to its srb_stepSize.
                    rating = ceil((event.x - paddingLeft) / step).coerceIn(0f, numberOfStars.toFloat())
                }
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
