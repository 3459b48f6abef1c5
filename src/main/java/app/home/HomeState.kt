package app.home

/** The home screen state under the name the home view binding uses. */
typealias HomeState = State
