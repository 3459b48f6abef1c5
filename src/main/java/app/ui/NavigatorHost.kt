package app.ui

/** The navigator of a screen under the name the down payment screens use. */
typealias NavigatorHost = app.ui3.Navigator
