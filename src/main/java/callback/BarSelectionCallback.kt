package callback

/** Receives the index of the bar the user selected in a bar chart. */
typealias BarSelectionCallback = (Int) -> Unit
