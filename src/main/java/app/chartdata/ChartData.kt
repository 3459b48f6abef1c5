package app.chartdata

import app.chart.MeterChartView

/**
 * Fills a chart from loosely typed lists: [xlabels] are the x positions, [ylabels] the series (each
 * one a list of numbers, or a single number for a one-point series), [xgrouplabels] the text under
 * each x position and [chartHeading] the range axis title. Values that are not numbers count as 0.
 */
fun MeterChartView.updateDataWithDefaults(
    xlabels: List<Any?>,
    ylabels: List<Any?>,
    xgrouplabels: List<Any?>,
    chartHeading: String?,
) {
    val series = ylabels.map { values ->
        (values as? List<*> ?: listOf(values)).map { (it as? Number)?.toDouble() ?: 0.0 }
    }
    updateData(
        xAxis = xlabels.mapIndexed { index, x -> (x as? Number)?.toInt() ?: index },
        yAxis = series,
        annotations = xgrouplabels.map { it ?: "" },
        rangeTitle = chartHeading,
    )
}
