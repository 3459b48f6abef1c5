package core

/** The application's service access under the short package name the option bar uses. */
typealias App = app.core.App
