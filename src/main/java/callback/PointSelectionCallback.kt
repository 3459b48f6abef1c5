package callback

/** Receives the index of the point the user selected in a point chart. */
typealias PointSelectionCallback = (Int) -> Unit
