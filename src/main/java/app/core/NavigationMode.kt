package app.core

/** The navigation mode of a fragment, as app.ui3 declares it. */
typealias NavigationMode = app.ui3.NavigationMode
