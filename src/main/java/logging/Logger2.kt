package logging

/** The log front under the names the logging code uses. */
typealias Logger2 = app.log.Logger2

typealias Logger = app.log.Logger2
