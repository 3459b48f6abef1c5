package dev.playground

/** The playground settings under the name the log file display reads them by (its path). */
typealias LogFileInfo = app.dev.playground.DevConfig
