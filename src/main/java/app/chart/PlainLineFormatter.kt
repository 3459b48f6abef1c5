/*
 * Passes all five style arguments unchanged to LineAndPointFormatter and ties the formatter to
 * EmptyLineRenderer. Both overrides name that class, so the plot creates and looks up the same
 * renderer and no vertices appear.
 */
package app.chart

import com.androidplot.ui.SeriesRenderer
import com.androidplot.xy.FillDirection
import com.androidplot.xy.LineAndPointFormatter
import com.androidplot.xy.PointLabelFormatter
import com.androidplot.xy.XYPlot

class PlainLineFormatter(lineColor: Int?, vertexColor: Int?, fillColor: Int?, labelFormatter: PointLabelFormatter?, fillDirection: FillDirection?) : LineAndPointFormatter(
    lineColor,
    vertexColor,
    fillColor,
    labelFormatter,
    fillDirection
) {

    override fun doGetRendererInstance(plot: XYPlot) = EmptyLineRenderer(plot)

    override fun getRendererClass(): Class<out SeriesRenderer<*, *, *>> = EmptyLineRenderer::class.java
}
