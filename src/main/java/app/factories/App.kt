package app.factories

/** The application under the short name its factories use (App.appHolder). */
typealias App = app.core.BaseApplication
