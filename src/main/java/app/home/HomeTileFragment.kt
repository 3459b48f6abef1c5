package app.home

/** The tile page of the home screen. */
typealias HomeTileFragment = grid.HomeScreenTilesFragment
