/*
 * Draws a filled round bullet in a paragraph's leading margin and reserves room for the circle
 * plus a gap before the text.
 */
package app.prefs

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

class CircleBulletSpan(private val radius: Int, private val gap: Int) : LeadingMarginSpan {

    private var circlePath: Path? = null

    /**
     * The margin is the diameter plus the gap on every line, so wrapped lines stay aligned; radius
     * 4 and gap 8 give 16 pixels.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return radius * 2 + gap
    }

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        // Only the line where the span begins gets a bullet, and the cast requires the span to be
        // attached to Spanned text.
        if ((text as Spanned).getSpanStart(this) == start) {
            val oldStyle = paint.style
            paint.style = Paint.Style.FILL
            // With a baseline of 40 and a radius of 4, the bullet's center lands at 32, one
            // diameter above the baseline.
            val yPosition: Float = if (layout != null) {
                val line = layout.getLineForOffset(start)
                // Place the bullet relative to the baseline of the line
                layout.getLineBaseline(line) - radius * 2f
            } else {
                // fallback if layout is null
                (top + bottom) / 2f
            }
            // dir is 1 for left-to-right and -1 for right-to-left, so the center sits one radius
            // inside the margin edge in either direction.
            val xPosition: Float = (x + dir * radius).toFloat()

            if (canvas.isHardwareAccelerated) {
                if (circlePath == null) {
                    circlePath = Path().also {
                        it.addCircle(0f, 0f, radius.toFloat(), Path.Direction.CW)
                    }
                }
                canvas.save()
                canvas.translate(xPosition, yPosition)
                canvas.drawPath(circlePath!!, paint)
                canvas.restore()
            } else {
                // Software Canvas
                canvas.drawCircle(xPosition, yPosition, radius.toFloat(), paint)
            }
            // The paint is shared with the text drawing, so its style is put back.
            paint.style = oldStyle
        }
    }
}
