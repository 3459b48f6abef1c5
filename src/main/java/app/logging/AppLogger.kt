package app.logging

/** The log front under the name the analytics code uses. */
typealias AppLogger = app.log.Logger2
