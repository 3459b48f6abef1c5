package app.chart

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.core.BaseApplication
import app.prefs.UiUtils

import com.androidplot.ui.Anchor
import com.androidplot.ui.HorizontalPositioning
import com.androidplot.ui.TextOrientation
import com.androidplot.ui.VerticalPositioning
import com.androidplot.ui.widget.TextLabelWidget
import com.androidplot.ui.widget.Widget
import com.androidplot.xy.BarRenderer
import com.androidplot.xy.BoundaryMode
import com.androidplot.xy.FillDirection
import com.androidplot.xy.SimpleXYSeries
import com.androidplot.xy.StepMode
import com.androidplot.xy.XYGraphWidget
import com.androidplot.xy.XYPlot
import com.androidplot.xy.XYSeriesFormatter

import de.daldetra.android.meinsws.master.R

import java.text.DecimalFormat

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/**
 * Base for charts that draw several y-series against one integer domain. A subclass supplies the
 * layout, the plot setup and a formatter per series. The value range decides which of two plots in
 * the layout is used.
 */
abstract class MeterChartView : FrameLayout {
    var plotId: Int? = null
    var startAtZero: Boolean = false
    var needsRedraw: Boolean = false
    var showTrendLine = false
    var titleWidget: TextLabelWidget? = null
    var rangeTitle: String? = null
    var marginBottom: Float? = null
    private val barOrientation: BarRenderer.BarOrientation = BarRenderer.BarOrientation.SIDE_BY_SIDE
    val domainStep: Double = 1.0

    val domainValues: ArrayList<Int> = arrayListOf()
    var annotations: List<Any>? = emptyList()

    var legendLabels: List<String> = emptyList()
    var yAxisValues: List<List<Double>> = emptyList()
    
    val seriesColors = listOf(
        R.color.meter_extended_chart_bar_primary,
        R.color.meter_extended_chart_bar_secondary,
        R.color.meter_extended_chart_bar_ternary,
        R.color.meter_extended_chart_bar_4,
        R.color.meter_extended_chart_bar_5
    )

    // Layout ID returned by getLayoutId()
    private val layoutId: Int = R.layout.v_chart_view

    /**
     * inflateLayout runs inside the superclass constructor, before any subclass property
     * initializers, so overrides must not depend on subclass fields.
     */
    constructor(context: Context) : super(context) {
        this.inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        this.inflateLayout(context)
    }
    open fun updateData(
        xAxis: List<Int>,
        yAxis: List<List<Double>>,
        hint: String? = null,
        showTrendLine: Boolean = false,
        annotations: List<Any>? = null,
        legendLabels: List<String> = emptyList(),
        rangeTitle: String?
        ) {
            // This must run before the fields are stored, so that plotId points at the right plot
            // before renderSeries looks it up.
            selectPlotByMagnitude(findMaxValue(yAxis));
        domainValues.clear()
        domainValues.addAll(xAxis)
        this.annotations = annotations
        this.yAxisValues = yAxis
        this.showTrendLine = showTrendLine
        this.legendLabels = legendLabels // Ensure legendLabels is always set
        this.rangeTitle = rangeTitle
        
        // Data is always stored, but the plot is only drawn when needsRedraw is set.
        if (needsRedraw) {
            renderSeries()
        }

        // Optionally update hint text
        hint?.let { findViewById<TextView>(R.id.hint).text = it }
        // A null hint hides the view. Otherwise the new text is shown.
        if (hint == null) {
            findViewById<TextView>(R.id.hint).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.hint).visibility = View.VISIBLE
        }
    }

    open fun setDualSeries(
        xAxis: List<Int>,
        yAxisPrimary: List<Double>,
        yAxisSecondary: List<Double>? = null,
        hint: String? = null,
    legendLabels: List<String> = emptyList(),
    rangeTitle: String?) {

        // The primary series always comes first, so the index-based colour and legend label stay
        // fixed whether or not a secondary series is given.
        val yAxes = mutableListOf(yAxisPrimary)
        yAxisSecondary?.let { yAxes.add(it) }
        updateData(xAxis, yAxes, hint, legendLabels = legendLabels, rangeTitle = rangeTitle)

    }

    abstract fun configurePlot(xyPlot: XYPlot)

    open fun renderSeries() {
        plotId?.let { id ->

            findViewById<XYPlot>(id)?.apply {
                configurePlot(this)
                visibility = View.VISIBLE
                clear()
                // Empty series are skipped, but their index is still used for colour and label, so
                // later series keep their slot.
                yAxisValues.forEachIndexed { index, data ->
                    if (data.isNotEmpty()) {
                        // A missing legend label falls back to the series index, e.g. "1".
                        val label = legendLabels.getOrElse(index) { index.toString() }
                        val series = SimpleXYSeries(domainValues, data, label)
                        val formatter = createSeriesFormatter(index)
                        addSeries(series, formatter)
                    }
                }
                if (showTrendLine) {
                    // Calculate trendline (least squares fit)
                    val temp = domainValues.map { it.toInt().toDouble() }
                    // Every list in yAxisValues is indexed at each domain position, so each list
                    // needs at least as many entries as domainValues.
                    val trendSums = temp.mapIndexed { index, _ ->
                        val sum = yAxisValues.map { it[index] } // Collect the values at this index across all lists in yAxisValues
                        // Stacked bars fit the trend to the stack height. Side-by-side bars fit it
                        // to the mean across series.
                        if (getBarOrientation() == BarRenderer.BarOrientation.STACKED) {
                            sum.sum() // If the bar orientation is stacked, sum the values
                        } else {
                            sum.average() // Otherwise calculate the mean value
                        }
                    }

                    // This is ordinary least squares, with slope = (nΣxy − ΣxΣy) / (nΣx² − (Σx)²).
                    // For x = 1,2,3 and y = 2,4,6: (84 − 72) / (42 − 36) = 2. The intercept is (12
                    // − 2·6) / 3 = 0.
                    val trendSumXY = temp.mapIndexed { i, x -> x * trendSums[i] }.sum() * temp.size
                    val trendSumX = temp.sum()
                    val trendSumY = trendSums.sum() * trendSumX
                    val trendSumXSquare = temp.size
                    val trendSumXSquared = temp.map { it.pow(2) }.sum()

                    val trendSlope =
                        (trendSumXY - trendSumY) / ((trendSumXSquare * trendSumXSquared) - temp.sum().pow(2))
                    val trendYIntercept = (trendSums.sum() - trendSlope * temp.sum()) / temp.size

                    val trendYAxis = temp.map { x -> x * trendSlope + trendYIntercept }
                    val trendSeries = SimpleXYSeries(domainValues, trendYAxis, "trendLine")
                    val trendColor = ContextCompat.getColor(BaseApplication.appHolder.getAppContext(), R.color.trendline)
                    addSeries(trendSeries, PlainLineFormatter(trendColor, trendColor, null, null, FillDirection.BOTTOM))
                }
                updateRangeAxis()
                redraw()
            }
        }
    }

    open fun updateRangeAxis() {
        plotId?.let { id ->
            findViewById<XYPlot>(id)?.apply {
                styleAxes(this);

                graph.getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).format = AxisLabelFormat(this@MeterChartView)

                // Calculate min and max values
                var minValue = if (startAtZero) {
                    findMinValue(yAxisValues)
                } else  {0.0}
                val maxValue = findMaxValue(yAxisValues)

                // Prevent min and max being equal: use 100 as max if both are 0, else start the range at 0
                val adjustedMaxValue = if (minValue == maxValue) {
                    if (minValue == 0.0) {
                        100.0
                    } else {
                        minValue = 0.0
                        maxValue
                    }
                } else {
                    maxValue
                }

                // Calculate step based on the range
                val range = adjustedMaxValue - minValue
                // This rounds range/10 up to a whole multiple of its power of ten. For example, a
                // range of 250 gives 25, magnitude 10, and a step of 30. A range of 100 gives a
                // step of 10.
                val step = ceil(range / 10 / (10.0).pow(floor(log10(abs(range / 10))) - 0)) * (10.0).pow(floor(log10(abs(range / 10))) - 0)
                val rangeStepValue = adjustStep(step, minValue, adjustedMaxValue)

                // Adjust range boundaries
                val boundaryOffset =range * 0.1 * 2
                val lowerBoundary = (minValue - boundaryOffset)
                val upperBoundary = adjustedMaxValue + boundaryOffset

                // Set range boundaries
                val floorToStep = (lowerBoundary / rangeStepValue).toInt() * rangeStepValue
                val adjustedLowerBoundary = when {
                    floorToStep < 0 && !startAtZero -> 0.0
                    else -> floorToStep
                }

                setRangeBoundaries(adjustedLowerBoundary, upperBoundary, BoundaryMode.FIXED)

                // Set step mode and value
                this@apply.rangeStepMode = StepMode.INCREMENT_BY_VAL
                this@apply.rangeStepValue = rangeStepValue

                // Set number format for the range axis labels
                val numberFormat = when {
                    // Steps below 1 always show one decimal, e.g. "0.5". Larger steps drop ".0".
                    step < 1 -> { DecimalFormat("######0.0")} // Custom format for 1 decimal place
                    else -> { DecimalFormat("#######.#")} // At most one decimal place, none for whole numbers
                }
                graph.getLineLabelStyle(XYGraphWidget.Edge.LEFT).format = numberFormat
                hideLegendIfEmpty(this)
                styleRangeTitle(this)
            }
        }
    }

    /**
     * Hook for subclasses. By default the computed step is kept unchanged.
     */
    open fun adjustStep(step: Double, minValue: Double, maxValue: Double): Double {
        // Override in subclasses for specific adjustments
        return step
    }

    open fun hideLegendIfEmpty(xyPlot: XYPlot) {
        // If the legendLabels list is empty, remove the legend widget
        if (legendLabels.isEmpty()) {
            xyPlot.layoutManager.remove(xyPlot.legend)
        }
    }

    open fun styleAxes(xyPlot: XYPlot){
        // Save the initial margin if not already saved
        if (marginBottom == null && domainValues.isNotEmpty() && yAxisValues.isNotEmpty()) {
            marginBottom = xyPlot.graph.marginBottom
        }

        // Ensure full opacity for the domain title
        xyPlot.domainTitle.labelPaint.alpha = 255

        val context: Context = BaseApplication.appHolder.getAppContext()
        val bgColor = ContextCompat.getColor(context, R.color.backgroundcolor)

        with(xyPlot) {
            borderPaint.color = bgColor
            backgroundPaint.color = bgColor
            graph.backgroundPaint.color = bgColor
            graph.gridBackgroundPaint.color = bgColor

            // Hide vertical grid lines (domain grid lines)
            graph.domainGridLinePaint.color = Color.TRANSPARENT

            // Set range grid line color
            graph.rangeGridLinePaint.color = ContextCompat.getColor(context, R.color.expertview_grid_line)

            // Set tick label colors
            graph.getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).paint.color =
                ContextCompat.getColor(context, R.color.expertview_domain_tick_label)
            graph.getLineLabelStyle(XYGraphWidget.Edge.LEFT).paint.color =
                ContextCompat.getColor(context, R.color.expertview_range_tick_label)

            // Right-align the range (y-axis) labels to keep them close to the graph
            graph.getLineLabelStyle(XYGraphWidget.Edge.LEFT).paint.textAlign = Paint.Align.RIGHT

            // Ensure the origin line matches gridlines for consistent appearance
            graph.rangeOriginLinePaint = graph.rangeGridLinePaint

            // Add the height of the domain title to the saved margin
            graph.marginBottom = domainTitle.size.height.value + (this@MeterChartView.marginBottom ?: 0f)
            graph.getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).paint.textSize = this@MeterChartView.resources.getDimensionPixelSize(R.dimen.textSize50 ).toFloat()
            // Set alpha to 255 for the domain tick labels

            graph.getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).paint.alpha = 255

            // Remove the border shadow
            borderPaint.clearShadowLayer()
            // Position the domain title *below* the domain values
            domainTitle.position(
                0f,
                HorizontalPositioning.ABSOLUTE_FROM_CENTER,
                0f,  // Y-offset can be adjusted as needed
                VerticalPositioning.ABSOLUTE_FROM_BOTTOM,
                Anchor.BOTTOM_MIDDLE
            )

            // Set domain title color
            domainTitle.labelPaint.color = ContextCompat.getColor(context, R.color.expertview_domain_tick_label)
            
            // Set domain title text size
            domainTitle.labelPaint.textSize = this@MeterChartView.resources.getDimensionPixelSize(R.dimen.textSize24 ).toFloat()

            // Adjust domain step settings
            domainStepMode = StepMode.INCREMENT_BY_VAL
            domainStepValue = domainStep

            // Set domain boundaries
            val minBoundary = (domainValues.minOrNull() ?: 0) - domainStep
            val maxBoundary = (domainValues.maxOrNull() ?: 0) + domainStep
            
            setDomainBoundaries(minBoundary, maxBoundary, BoundaryMode.FIXED)

        }
    }

    fun styleRangeTitle(xyPlot: XYPlot) {
        // This local is the plot's title widget and shadows the String property, which is reached
        // through this.rangeTitle below.
        val rangeTitle = xyPlot.rangeTitle
        val font = xyPlot.resources.getFont(R.font.roboto_regular)
        rangeTitle.labelPaint.typeface = font

        rangeTitle.labelPaint.textSize = xyPlot.resources.getDimensionPixelSize(R.dimen.textSize24 ).toFloat()
        xyPlot.graph.marginTop =  UiUtils.dpToPx(10).toFloat()
        rangeTitle.labelPaint.alpha = 255 // Makes the title completely opaque
        rangeTitle.anchor = Anchor.BOTTOM_MIDDLE // Adjust anchor as needed
        rangeTitle.rotation = Widget.Rotation.NONE // Keep the text horizontal
        rangeTitle.orientation = TextOrientation.HORIZONTAL
        rangeTitle.position(UiUtils.dpToPx(25).toFloat(), HorizontalPositioning.ABSOLUTE_FROM_LEFT, UiUtils.dpToPx(0).toFloat(), VerticalPositioning.ABSOLUTE_FROM_TOP, Anchor.LEFT_TOP)
        rangeTitle.labelPaint.color = ContextCompat.getColor(BaseApplication.appHolder.getAppContext(), R.color.m2ui_text_primary)

        // Set the range axis title text if one was given
        this.rangeTitle?.let { title ->
            xyPlot.rangeTitle.text = title
        }
    }

    /**
     * Defaults to side-by-side. Returning STACKED makes the max, the min and the trend line use
     * per-index sums.
     */
    open fun getBarOrientation(): BarRenderer.BarOrientation {
        return barOrientation
    }

    abstract fun createSeriesFormatter(index: Int): XYSeriesFormatter<*>

    open fun getLayoutId(): Int {
        return layoutId
    }

    // Implement the abstract method in child classes
    abstract fun inflateLayout(context: Context)

    open fun findMaxValue(yAxis: List<List<Double>>): Double {
        // Dynamically calculate the maximum value from yAxis
            var maxValue: Double = 0.0
        
        if (getBarOrientation() == BarRenderer.BarOrientation.STACKED) {
            // Sum values at each index for stacked max calculation
            val stackedValues = yAxis.firstOrNull()?.mapIndexed { index, _ ->
                yAxis.sumOf { it[index] }
            } ?: emptyList()
            // Stacked totals may be negative. Empty input gives 0.
            maxValue = stackedValues.maxOrNull() ?: 0.0
        } else {
            // Find the max value across all lists for side-by-side bars, never below 0
            for (list in yAxis) {
                val listMax = list.maxOrNull()
                if (listMax != null && listMax > maxValue) {
                    maxValue = listMax
                }
            }
        }
        return maxValue
    }

    open fun findMinValue(yAxis: List<List<Double>>): Double {
        return if (getBarOrientation() == BarRenderer.BarOrientation.STACKED) {
            // Sum values at each index for stacked min calculation
            val stackedValues = yAxis.firstOrNull()?.mapIndexed { index, _ ->
                yAxis.sumOf { it[index] }
            } ?: emptyList()
            stackedValues.minOrNull() ?: 0.0

        } else {
            // Find the min value across all lists for side-by-side bars, never above 0
            var minValue = 0.0
            for (list in yAxis) {
                val listMin = list.minOrNull()
                if (listMin != null && listMin < minValue) {
                    minValue = listMin
                }
            }
            minValue
        }
    }

    open fun selectPlotByMagnitude(maxYValue: Double) {
        // Select the appropriate plot based on the max value
        if (maxYValue > 100000) {
            // Use big numbers plot
            if (plotId == null || plotId != R.id.meter_chart_big_numbers) {
                plotId = R.id.meter_chart_big_numbers
                // On a switch, both plots are hidden. renderSeries makes the chosen one visible
                // again. If the choice is unchanged, visibility is left as it is.
                findViewById<XYPlot>(R.id.meter_chart_big_numbers).visibility = GONE
                findViewById<XYPlot>(R.id.meter_chart_small_numbers).visibility = GONE
            }
        }
        if (maxYValue <= 100000) {
            // Use small numbers plot
            if (plotId == null || plotId != R.id.meter_chart_small_numbers) {
                plotId = R.id.meter_chart_small_numbers
                findViewById<XYPlot>(R.id.meter_chart_big_numbers).visibility = GONE
                findViewById<XYPlot>(R.id.meter_chart_small_numbers).visibility = GONE
            }
        }
    }
}
