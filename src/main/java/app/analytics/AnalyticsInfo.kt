package app.analytics

/** What an [AnalyticsTarget] tells analytics about itself. */
class AnalyticsInfo
