package app.analytics

/**
 * The app's analytics, on Firebase Analytics (see [AnalyticsBase]).
 */
internal object Analytics : AnalyticsBase()
