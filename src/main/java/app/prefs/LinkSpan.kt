package app.prefs

import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import app.ui3.BaseFragment

class LinkSpan(val urlSpan: URLSpan, val interceptor: ((String) -> Boolean)?, val clickListener: ((String) -> Unit)?) : ClickableSpan() {
    // Opens the link unless the interceptor handled it, then reports the click
    override fun onClick(widget: View) {
        val url = urlSpan.url
        // An interceptor returning true stops the link from being opened. The click listener is
        // called either way, and its exceptions are swallowed.
        if (interceptor == null || !interceptor.invoke(url!!)) UrlOpener(arrayOf(url!!), BaseFragment.activityHost!!).startLoading(true)
        try { clickListener?.invoke(url) } catch (e: Exception) {}
    }
}
