package app.chart

import com.androidplot.ui.SeriesRenderer
import com.androidplot.xy.BarFormatter
import com.androidplot.xy.XYPlot

/**
 * Both overrides must name the same renderer class so the plot pairs this formatter with
 * BarChartRenderer.
 */
class RendererBarFormatter(
    width: Int, height: Int,
    private val colorProvider: ((Int) -> Int)?,
    private val pointStyle: (() -> Unit)?
) : BarFormatter(width, height) {

    override fun doGetRendererInstance(xyPlot: XYPlot) =
        BarChartRenderer(xyPlot, colorProvider, pointStyle)

    override fun getRendererClass(): Class<out SeriesRenderer> = BarChartRenderer::class.java
}
