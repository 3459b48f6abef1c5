package app.ui

/** The customer features under the name the meter screens use. */
typealias Feature = app.list.CustomerFeature
