package app.webcontent

/**
 * A screen that shows web content in a WebView set up by UiHelpers.configureWebView.
 */
interface WebContentHost {
    /** The WebView cache mode (WebSettings.LOAD_*); null keeps the WebView's default. */
    fun cacheMode(): Int? = null
}
