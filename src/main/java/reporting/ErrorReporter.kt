package reporting

/** The log front under the name the error reporting code uses. */
typealias ErrorReporter = app.log.Logger2
