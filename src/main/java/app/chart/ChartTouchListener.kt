/*
 * Turns touches on a chart into selections. In modes 0 and 1 it looks for a plotted point near the
 * finger, and in any other mode for a bar under it. A point hit passes that point's index to
 * styleSettings and drawSeries, then redraws the plot. A bar-mode press passes the chosen index
 * and bar, or -1 and null, to onBarSelected and redraws. Click handling runs through performClick
 * on a missed press in point modes and on each release in bar mode.
 */
package app.chart

import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import at.lansarix.android.m2go.uicomponents.charts.ChartView
import at.lansarix.android.m2go.uicomponents.charts.MinimalPointChartView
import com.androidplot.Region
import com.androidplot.util.PixelUtils
import com.androidplot.xy.BarRenderer
import com.androidplot.xy.XYPlot
import kotlin.math.pow

/**
 * mode picks the hit test, and target is cast on each touch: to MinimalPointChartView for 0 and 1,
 * and to ChartView otherwise, so a mismatched pair throws ClassCastException.
 */
class ChartTouchListener(
    private val target: MeterChartView,
    private val plot: XYPlot,
    private val mode: Int
) : View.OnTouchListener {

    /**
     * motionEvent must be non-null whenever a point is tested, and in bar mode, because it is
     * force-unwrapped there.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        var consumed = false

        when (mode) {
            0 -> {  // Checking touched point for MinimalPointChartView
                with(target as MinimalPointChartView) {
                    val xyValues = this.xValues
                    if (xyValues != null) {
                        for ((index, point) in xyValues.withIndex()) {
                            // Squared distances avoid a square root: if pointRadius is 12 the
                            // limit is (12*2)^2 = 576, so a touch 20 px right and 10 px down (400
                            // + 100 = 500) hits, while 20 and 15 (625) misses.
                            val deltaX = (motionEvent!!.x - point.x).pow(2)
                            val deltaY = (motionEvent.y - point.y).pow(2)
                            val delta = deltaX + deltaY
                            val distance =
                                this.createSeriesFormatter(-1).pointRadius.times(2.0).pow(2)
                            if (delta <= distance) {
                                styleSettings?.invoke(index)
                                this.drawSeries(index)
                                plot.redraw()
                                // The first point in list order within range wins, even if a later
                                // one is closer.
                                return true
                            }
                        }
                    }
                    // On a miss, consumed stays false, so the view's own touch handling also runs; only
                    // the press clicks, not the moves after a hit.
                    if (motionEvent?.actionMasked == MotionEvent.ACTION_DOWN) view?.performClick()
                }
            }
            1 -> {  // Checking touched point for MinimalPointChartView
                with(target as MinimalPointChartView) {
                    val xyValues = this.xValues
                    if (xyValues != null) {
                        for ((index, point) in xyValues.withIndex()) {
                            val deltaX = (motionEvent!!.x - point.x).pow(2)
                            val deltaY = (motionEvent.y - point.y).pow(2)
                            val delta = deltaX + deltaY
                            val distance =
                                this.createSeriesFormatter(-1).pointRadius.times(2.0).pow(2)
                            if (delta <= distance) {
                                styleSettings?.invoke(index)
                                this.drawSeries(index)
                                plot.redraw()
                                return true
                            }
                        }
                    }
                    if (motionEvent?.actionMasked == MotionEvent.ACTION_DOWN) view?.performClick()
                }
            }
            else -> {  // Bar hit detection for ChartView
                with(target as ChartView) {
                    // Bar mode acts only on touch-down; touch-up is passed to performClick and
                    // other actions are not consumed.
                    if (motionEvent!!.action == MotionEvent.ACTION_DOWN) {

                        val pt = PointF(motionEvent.x, motionEvent.y)
                        var tappedBar: BarRenderer.Bar<*>? = null
                        var tappedIndex = -1
                        // Touches outside the plot leave tappedIndex -1 and tappedBar null, and
                        // these still reach onBarSelected.
                        if (plot.containsPoint(pt.x, pt.y)) {
                            // Converting 10 dp to pixels keeps the touch slack the same physical
                            // size on every screen density.
                            val padding = PixelUtils.dpToPix(10.0f)
                            val margin = RectF(-padding, -padding, padding, padding)
                            var nearest = Float.MAX_VALUE
                            for ((index, barRect) in yValues.withIndex()) {
                                val source = barRect.bounds
                                // Bar bounds widened by the touch margin
                                val rect = RectF(
                                    source.left + margin.left,
                                    source.top + margin.top,
                                    source.right + margin.right,
                                    source.bottom + margin.bottom
                                )
                                val bar = barRect.bar
                                // At density 2 the slack is 20 px, so a bar spanning x 100 to 130
                                // takes touches from 80 to 150, and neighbouring bars' areas can
                                // overlap.
                                if (rect.contains(pt.x, pt.y)) {
                                    // Overlapping hits are ranked only by horizontal position, via
                                    // Region.measure from the touch x to the widened rect's centre
                                    // x.
                                    val distance = Region.measure(pt.x, rect.centerX()).toFloat()
                                    if (tappedBar == null) {
                                        nearest = distance
                                        tappedBar = bar
                                        tappedIndex = index
                                    }
                                    // The first containing bar seeds nearest; later bars replace
                                    // it only when strictly closer, so ties keep the earlier
                                    // index.
                                    if (distance < nearest) {
                                        nearest = distance
                                        tappedBar = bar
                                        tappedIndex = index
                                    }
                                }
                            }
                        }
                        onBarSelected?.invoke(tappedIndex, tappedBar)
                        plot.redraw()
                        consumed = true
                    } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                        view?.performClick()
                    }
                }
            }
        }

        return consumed
    }

}
