/*
 * Draws each series vertex as three concentric circles of radius, radius - 2 and radius - 4, and
 * marks one point as selected. The selected point uses the vertex paint outside and in the centre
 * with a white band between, while every other point uses the disabled_chart_point colour instead
 * of the vertex paint. The selected index comes from a SelectableLineFormatter when one is set,
 * otherwise it is the last point. pointsCallback receives the screen positions before drawing.
 */
package app.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import androidx.core.content.ContextCompat
import com.androidplot.xy.LineAndPointFormatter
import com.androidplot.xy.LineAndPointRenderer
import com.androidplot.xy.XYPlot
import com.androidplot.xy.XYSeries
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R

class HighlightPointRenderer(
    plot: XYPlot,
    private val radius:Int,
    private val pointsCallback: ((List<PointF?>) -> Unit)?
) : LineAndPointRenderer<LineAndPointFormatter>(plot) {

    override fun renderPoints(
        canvas: Canvas,
        plotArea: RectF?,
        series: XYSeries?,
        pli: Int,
        si: Int,
        points: MutableList<PointF?>,
        formatter: LineAndPointFormatter
    ) {
        // With a label formatter but no vertex paint the method goes on and calls the callback,
        // but pointPaint is null, so no circle is drawn.
        if (!formatter.hasVertexPaint() && !formatter.hasPointLabelFormatter()) return
        // Radius 0 skips both the drawing and the callback.
        if (radius == 0) return

        val pointPaint : Paint? = if (formatter.hasVertexPaint()) formatter.vertexPaint else null

        // An index at or past points.size matches no point, so every point is drawn as unselected.
        var idx = points.size - 1
        val selectable = formatter as? SelectableLineFormatter
        if (selectable != null) {
            if (selectable.selectedIndex != -1)
                idx = selectable.selectedIndex
        }

        val selectedPointPaint_Core = Paint().apply {
            isAntiAlias = true
            isDither = true
            color = ContextCompat.getColor(BaseApplication.appHolder.getAppContext(), R.color.material_white)
            style = Paint.Style.FILL
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
        val selectedPointPaint_Side = Paint().apply {
            isAntiAlias = true
            isDither = true
            color = ContextCompat.getColor(BaseApplication.appHolder.getAppContext(), R.color.disabled_chart_point)
            style = Paint.Style.FILL
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }

        // The list is passed as received, null entries included, before any circle is drawn.
        pointsCallback?.invoke(points)
        // With radius 12 the circles are 12, 10 and 8 px, leaving a 2 px white band around an 8 px
        // dot.
        for ((i, point) in points.withIndex()) {
            val thisPoint: PointF? = point
            if (thisPoint == null) {
                continue
            }
            if (pointPaint == null) continue

            if (i == idx) {
                canvas.drawCircle(thisPoint.x, thisPoint.y, radius.toFloat(), pointPaint)
                canvas.drawCircle(thisPoint.x, thisPoint.y, radius.toFloat() - 2, selectedPointPaint_Core)
                canvas.drawCircle(thisPoint.x, thisPoint.y, radius.toFloat() - 4, pointPaint)
            } else {
                canvas.drawCircle(thisPoint.x, thisPoint.y, radius.toFloat(), selectedPointPaint_Side)
                canvas.drawCircle(thisPoint.x, thisPoint.y, radius.toFloat() - 2, selectedPointPaint_Core)
                canvas.drawCircle(thisPoint.x, thisPoint.y, radius.toFloat() - 4, selectedPointPaint_Side)
            }
        }
    }
}
