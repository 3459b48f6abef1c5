package app.analytics

/** Something that describes itself to analytics (see [AnalyticsInfo]). */
interface AnalyticsTarget {
    fun getAnalyticsInfo(): AnalyticsInfo
}
