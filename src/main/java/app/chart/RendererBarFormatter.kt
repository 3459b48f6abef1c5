package app.chart

import com.androidplot.ui.SeriesRenderer
import com.androidplot.xy.BarFormatter
import com.androidplot.xy.XYPlot

/**
 * Both overrides must name the same renderer class so the plot pairs this formatter with
 * BarChartRenderer. onBarDrawn receives each drawn bar as a BarRect; onRenderStart runs before
 * each pass.
 */
class RendererBarFormatter(
    fillColor: Int, borderColor: Int,
    private val onBarDrawn: ((Any?) -> Any?)?,
    private val onRenderStart: (() -> Any?)?
) : BarFormatter(fillColor, borderColor) {

    override fun doGetRendererInstance(xyPlot: XYPlot) =
        BarChartRenderer(xyPlot, onBarDrawn, onRenderStart)

    override fun getRendererClass(): Class<out SeriesRenderer<*, *, *>> = BarChartRenderer::class.java
}
