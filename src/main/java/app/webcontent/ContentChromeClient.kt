package app.webcontent

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import app.analytics.LogCategory
import app.log.Logger2

/**
 * Chrome client of the web content screens: the page's console messages go to the app's log.
 */
class ContentChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Logger2.debug(ContentChromeClient::class.java.simpleName, LogCategory.M2LogCategoryUI,
            "${consoleMessage.sourceId()}:${consoleMessage.lineNumber()} ${consoleMessage.message()}")
        return true
    }
}
