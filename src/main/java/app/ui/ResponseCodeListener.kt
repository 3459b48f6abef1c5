package app.ui

/** The receiver of a link check's status, under the name the answer handler uses. */
typealias ResponseCodeListener = app.prefs.AxisLabelFormat
