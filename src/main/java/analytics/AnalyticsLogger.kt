package analytics

/** The log front under the name the notification code uses. */
typealias AnalyticsLogger = app.log.Logger2
