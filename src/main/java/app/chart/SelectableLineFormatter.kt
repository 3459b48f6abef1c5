/*
 * Styles a line series whose vertices HighlightPointRenderer draws with radius 12, using lineColor
 * for both line and vertices, with no fill colour and no labels.
 */
package app.chart

import android.graphics.PointF
import com.androidplot.ui.SeriesRenderer
import com.androidplot.xy.FillDirection
import com.androidplot.xy.LineAndPointFormatter
import com.androidplot.xy.XYPlot

class SelectableLineFormatter(
    lineColor: Int?,
    private val pointsCallback: ((List<PointF?>) -> Unit)?
) : LineAndPointFormatter(lineColor, lineColor, null, null, FillDirection.BOTTOM) {

    val pointRadius = 12

    /**
     * -1 leaves the last point highlighted; any other value picks that index.
     */
    var selectedIndex = -1

    override fun doGetRendererInstance(plot: XYPlot) =
        HighlightPointRenderer(plot, pointRadius, pointsCallback)

    override fun getRendererClass(): Class<out SeriesRenderer<*, *, *>> = HighlightPointRenderer::class.java
}
