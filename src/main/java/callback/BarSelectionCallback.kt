package callback

import com.androidplot.xy.BarRenderer

/** Receives the index of the bar the user selected in a bar chart and the bar, or -1 and null when none was hit. */
typealias BarSelectionCallback = (Int, BarRenderer.Bar<*>?) -> Unit
