/*
 * Draws a row of rounded bars, bottom-aligned, whose heights follow levels passed to setBars. Each
 * call blends the new levels into the displayed array and redraws, and onDraw gives each bar an
 * equal cell across the padded width.
 */
package gr.zennorio.radio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.max

class VisualizerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFE53935.toInt()
    }

    /**
     * Starts as 24 silent bars; a call with a different count replaces it, which resets the
     * smoothing.
     */
    private var displayed = FloatArray(24)

    fun setAccentColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setBars(values: FloatArray) {
        if (values.isEmpty()) return
        if (displayed.size != values.size) {
            displayed = FloatArray(values.size)
        }
        for (i in values.indices) {
            val incoming = values[i].coerceIn(0f, 1f)
            // Rise quickly towards louder levels, fall back slowly.
            displayed[i] = if (incoming >= displayed[i]) {
                // Rising from 0.2 to 1.0 gives 0.02 + 0.90 = 0.92 in one call.
                displayed[i] * 0.10f + incoming * 0.90f
            } else {
                // Falling from 1.0 toward 0 gives 0.70, then 0.49, so bars decay gradually.
                displayed[i] * 0.70f + incoming * 0.30f
            }
            // Clears tiny leftovers so decayed bars vanish instead of lingering at the 2-pixel
            // minimum height.
            if (displayed[i] < 0.012f) displayed[i] = 0f
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (displayed.isEmpty()) return

        val availableWidth = (width - paddingLeft - paddingRight).coerceAtLeast(1).toFloat()
        val availableHeight = (height - paddingTop - paddingBottom).coerceAtLeast(1).toFloat()
        val barCount = displayed.size
        val cellWidth = availableWidth / barCount
        // About a third of each cell and at least 2 pixels, so 300 px over 24 bars gives 4.25 px
        // bars.
        val barWidth = max(2f, cellWidth * 0.34f)
        val radius = barWidth * 0.38f
        val bottom = paddingTop + availableHeight

        for (index in 0 until barCount) {
            val normalized = displayed[index].coerceIn(0f, 1f)
            val barHeight = if (normalized <= 0f) 0f else max(2f, normalized * availableHeight)
            val centerX = paddingLeft + (index + 0.5f) * cellWidth
            val left = centerX - barWidth / 2f
            val top = bottom - barHeight
            if (barHeight > 0f) {
                canvas.drawRoundRect(
                    RectF(left, top, left + barWidth, bottom),
                    radius,
                    radius,
                    paint,
                )
            }
        }
    }
}
