/*
 * Renders a line-and-point series with no vertex markers: renderPoints has an empty body, so only
 * the drawing the base LineAndPointRenderer does outside renderPoints remains.
 */
package app.chart

import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import com.androidplot.xy.LineAndPointFormatter
import com.androidplot.xy.LineAndPointRenderer
import com.androidplot.xy.XYPlot
import com.androidplot.xy.XYSeries

class EmptyLineRenderer(plot: XYPlot) : LineAndPointRenderer<LineAndPointFormatter>(plot) {

    override fun renderPoints(
        canvas: Canvas,
        plotArea: RectF?,
        series: XYSeries?,
        pli: Int,
        si: Int,
        points: MutableList<PointF?>,
        formatter: LineAndPointFormatter
    ) {
        // intentionally empty
    }
}
