package app.webcontent

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import app.prefs.UrlOpener

/**
 * Web view client of the web content screens. [onPageLoaded] runs when a page has finished
 * loading and [onPageStarted] when one starts. Without [urls] every link opens in the view; with
 * them, only links that start with one of them do, and any other link is handed to [UrlOpener].
 */
class ContentWebViewClient(
    private val onPageLoaded: (() -> Unit)?,
    private val onPageStarted: (() -> Unit)?,
    private val urls: List<String>?
) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        onPageStarted?.invoke()
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        onPageLoaded?.invoke()
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        val allowed = urls ?: return false
        if (allowed.any { url.startsWith(it) }) {
            return false
        }
        val activity = view.context as? FragmentActivity ?: return false
        UrlOpener(arrayOf(url), activity).startLoading(true)
        return true
    }
}
