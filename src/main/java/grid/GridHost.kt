package grid

/** The activity that hosts the tile grid and its banner. */
typealias GridHost = app.ui3.DataStore
