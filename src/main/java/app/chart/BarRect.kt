/*
 * Holds a renderer bar together with its RectF bounds, both read-only.
 */
package app.chart

import android.graphics.RectF

import com.androidplot.xy.BarRenderer

class BarRect(
    val bounds: RectF,
    val bar: BarRenderer.Bar<*>
)
