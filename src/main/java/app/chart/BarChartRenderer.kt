package app.chart

import android.graphics.Canvas
import android.graphics.RectF
import com.androidplot.ui.RenderStack
import com.androidplot.ui.SeriesBundle
import com.androidplot.xy.BarFormatter
import com.androidplot.xy.BarRenderer
import com.androidplot.xy.XYPlot
import com.androidplot.xy.XYSeries

/**
 * Bar renderer that reports where it drew each bar, so a touch can be matched to its bar:
 * onRenderStart runs before each pass (the chart clears its old bars), onBarDrawn gets a BarRect
 * for every bar drawn.
 */
class BarChartRenderer(
    plot: XYPlot,
    private val onBarDrawn: ((Any?) -> Any?)?,
    private val onRenderStart: (() -> Any?)?
) : BarRenderer<BarFormatter>(plot) {

    override fun onRender(
        canvas: Canvas,
        plotArea: RectF,
        sfList: List<SeriesBundle<XYSeries, out BarFormatter>>,
        seriesSize: Int,
        stack: RenderStack<*, *>
    ) {
        onRenderStart?.invoke()
        super.onRender(canvas, plotArea, sfList, seriesSize, stack)
    }

    override fun drawBar(canvas: Canvas, bar: Bar<BarFormatter>, rect: RectF) {
        super.drawBar(canvas, bar, rect)
        onBarDrawn?.invoke(BarRect(RectF(rect), bar))
    }
}
