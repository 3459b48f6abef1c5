/*
 * A bar-chart variant of MeterChartView that draws each series as fixed-width, side-by-side bars.
 * When the range is rebuilt, it sets up the bar renderer before the base class runs, then
 * re-centres on zero if startAtZero is set. findMinValue and findMaxValue make the bounds
 * symmetric about zero when the data crosses it, and adjustStep snaps the axis step to a fixed
 * ladder of values. inflateLayout builds a bottom title widget and renders any domain values that
 * were set before inflation.
 */
package at.lansarix.android.m2go.uicomponents.charts

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import callback.BarSelectionCallback
import app.chart.BarChartRenderer
import app.chart.BarRect
import app.chart.ChartTouchListener
import app.chart.MeterChartView
import app.chart.RendererBarFormatter
import com.androidplot.ui.Anchor
import com.androidplot.ui.HorizontalPositioning
import com.androidplot.ui.Size
import com.androidplot.ui.SizeMode
import com.androidplot.ui.TextOrientation
import com.androidplot.ui.VerticalPositioning
import com.androidplot.ui.widget.TextLabelWidget
import com.androidplot.util.PixelUtils
import com.androidplot.xy.BarRenderer
import com.androidplot.xy.XYPlot
import com.androidplot.xy.XYSeriesFormatter
import app.core.BaseApplication
import kotlin.math.abs
import app.login.ActionDispatcher
import app.login.MultiTaskLambda

open class ChartView : MeterChartView {
    /**
     * Converted from 12dp to pixels once, when the view is built, and applied as the fixed
     * bar-group width on every range update.
     */
    private val barWidth = PixelUtils.dpToPix(12f)
    val yValues = ArrayList<BarRect>()
    var onBarSelected: BarSelectionCallback? = null

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    override fun configurePlot(xyPlot: XYPlot) {
        xyPlot.setOnTouchListener(ChartTouchListener(this, xyPlot, 2))
    }

    /**
     * The renderer is set up before super.updateRangeAxis() so the base range pass sees the fixed
     * bar width and orientation.
     */
    override fun updateRangeAxis() {
        plotId?.let { plotId ->
            findViewById<XYPlot>(plotId)?.let { xyPlot ->
                val renderer = xyPlot.getRenderer(BarChartRenderer::class.java)
                renderer?.setBarGroupWidth(BarRenderer.BarGroupWidthMode.FIXED_WIDTH, barWidth)
                renderer?.setBarOrientation(getBarOrientation())
                super.updateRangeAxis()
                // Centring happens after the base pass so zero ends up mid-axis, which matches the
                // symmetric bounds that findMinValue and findMaxValue give for data crossing zero.
                if (startAtZero) {
                    xyPlot.centerOnRangeOrigin(0)
                }
            }
        }
    }

    override fun getBarOrientation(): BarRenderer.BarOrientation {
        return BarRenderer.BarOrientation.SIDE_BY_SIDE
    }

    /**
     * Colours wrap by index modulo seriesColors.size: with 3 colours, index 4 takes colour 1. Fill
     * and border use the same colour, and seriesColors must be non-empty or the modulo throws.
     */
    final override fun createSeriesFormatter(index: Int): XYSeriesFormatter<*> {
        val baseApplication = BaseApplication.appHolder
        return RendererBarFormatter(
            ContextCompat.getColor(baseApplication.getAppContext(), seriesColors[index % seriesColors.size]),
            ContextCompat.getColor(baseApplication.getAppContext(), seriesColors[index % seriesColors.size]),
            ActionDispatcher(this, 28),
            MultiTaskLambda(this, 11)
        )
    }

    /**
     * With startAtZero and a negative minimum larger in magnitude than the maximum, the minimum's
     * magnitude becomes the top. For example, min -8 and max 5 give 8, and min -8 and max -2 also
     * give 8.
     */
    final override fun findMaxValue(yAxis: List<List<Double>>): Double {
        val maxValue = super.findMaxValue(yAxis)
        val minValue = super.findMinValue(yAxis)

        return if (startAtZero && minValue < 0.0 && abs(minValue) > abs(maxValue)) abs(minValue) else maxValue
    }

    /**
     * The bottom mirrors the larger magnitude only when the data spans zero. For example, min -3
     * and max 5 give -5, and min -8 and max 5 give -8; data that is all negative or all positive
     * keeps its own minimum.
     */
    final override fun findMinValue(yAxis: List<List<Double>>): Double {
        val minValue = super.findMinValue(yAxis)
        val maxValue = super.findMaxValue(yAxis)

        return if (startAtZero && minValue < 0.0 && maxValue > 0.0) {
            -if (abs(minValue) > abs(maxValue)) abs(minValue) else abs(maxValue)
        } else minValue
    }

    /**
     * The loop finds the first ladder value not below the step, clamped to 100000 when the step is
     * larger than every entry. For step 7 that is 10: a 0..100 range gives 10 ≥ 5 intervals, so 10
     * is used, while a 0..40 range gives only 4, so the raw step 7 is kept.
     */
    final override fun adjustStep(step: Double, min: Double, max: Double): Double {
        val stepValues = listOf(1.0, 5.0, 10.0, 50.0, 100.0, 500.0, 1000.0, 5000.0, 10000.0, 50000.0, 100000.0)
        var targetingIndex = 0

        while(targetingIndex < stepValues.size) {
            if (stepValues[targetingIndex] < step) {
                targetingIndex++
            } else {
                break
            }
        }

        val niceStep = stepValues[if (targetingIndex >= stepValues.size) stepValues.size - 1 else targetingIndex]

        return if ((max - min) / niceStep < 5.0) step else niceStep
    }

    final override fun inflateLayout(context: Context) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(getLayoutId(), this, true)

        selectPlotByMagnitude(0.0)

        plotId?.let { plotId ->
            findViewById<XYPlot>(plotId)?.let { xyPlot ->
                titleWidget = TextLabelWidget(
                    xyPlot.getLayoutManager(), "", Size(
                        PixelUtils.dpToPix(0f),
                        SizeMode.ABSOLUTE,
                        PixelUtils.dpToPix(0f),
                        SizeMode.ABSOLUTE
                    ),
                    TextOrientation.HORIZONTAL
                )
                // The widget is created with zero size, so pack() below sizes it to fit its 16dp
                // label.
                titleWidget!!.getLabelPaint().textSize = PixelUtils.dpToPix(16f)
                titleWidget!!.setBackgroundPaint(Paint().apply {
                    // An alpha of 100 out of 255 gives a translucent black backdrop behind the
                    // title text.
                    setARGB(100, 0, 0, 0)
                })
                titleWidget!!.position( 0.0f, HorizontalPositioning.RELATIVE_TO_CENTER, PixelUtils.dpToPix(0f), VerticalPositioning.ABSOLUTE_FROM_BOTTOM, Anchor.BOTTOM_MIDDLE)
                titleWidget!!.pack()
            }
        }


        // Data set before inflation is drawn here, because an empty domain has nothing to render.
        if (domainValues.size > 0) {
            renderSeries()
        }
        needsRedraw = true
    }

    /**
     * legendLabels is assigned only after the base update returns, so during super.updateData the
     * field still holds the previous labels.
     */
    final override fun updateData(xAxis: List<Int>, yAxis: List<List<Double>>, hint: String?, showTrendLine: Boolean, annotations: List<Any>?, legendLabels: List<String>, rangeTitle: String?) {
        super.updateData(xAxis, yAxis, hint, showTrendLine, annotations, legendLabels, rangeTitle)

        this.legendLabels = legendLabels
    }
}
