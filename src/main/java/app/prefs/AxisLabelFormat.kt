package app.prefs

/**
 * Receives the HTTP status of a link checked by [UrlReachabilityCheck].
 */
interface AxisLabelFormat {
    fun onUrlStatus(status: Int, url: String)

    fun onResponseCode(status: Int, url: String) = onUrlStatus(status, url)
}
