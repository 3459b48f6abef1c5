package app.prefs

/**
 * Receives the HTTP status of a link checked by [UrlReachabilityCheck].
 */
interface AxisLabelFormat {
    fun onUrlError(responseCode: Int, url: String)

    fun onResponseCode(status: Int, url: String) = onUrlError(status, url)
}

/** The same, under the name the invoice screens use. */
typealias UrlErrorCallback = AxisLabelFormat
