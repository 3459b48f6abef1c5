/*
 * Answers a WebView SSL error on click: variant 0 continues the load, and any other value cancels
 * it.
 */
package app.about

import android.view.View
import android.webkit.SslErrorHandler

class SslErrorClickListener(val handler: SslErrorHandler, val variant: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when (variant) {
            0 -> handler.proceed()
            else -> handler.cancel()
        }
    }
}
