/*
 * Acts as the WebView client for the terms screen (mode 0) and the about detail screen (any other
 * mode). The held fragment must match the mode, since each branch casts it. Link loads from both
 * overloads go to AgbFragment.handleUrl or AboutDetailFragment.handleLink. Certificate errors get
 * a proceed-or-cancel dialog only in mode 1. Other modes leave certificate errors to the
 * platform's default handling.
 */
package app.agb

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.about.AboutDetailFragment
import app.about.SslErrorClickListener
import app.builder.DialogBuilder
import app.dialog.AlertDialogFragment
import de.daldetra.android.meinsws.master.R

class AgbWebViewClient(
	private val fragment: Fragment,
	private val mode: Int
) : WebViewClient() {
	override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
		when(mode) {
			1 -> {
				val url: String? = view.url

				if (url?.startsWith("file:///") == true) {
					// Local html file: leave certificate handling to the platform
					super.onReceivedSslError(view, handler, error)
				}
				else {
					// Without a navigator, no dialog is shown and the handler is cancelled here.
					val targetFragment = (fragment as AboutDetailFragment).findNavigator()

					if (targetFragment != null) {
						val builder = DialogBuilder(22, false)
						builder.dialog = AlertDialogFragment()
						builder.setMessage(R.string.notification_error_ssl_cert_invalid_text)
						// Proceed and cancel each pass the error handler to SslErrorClickListener,
						// as mode 0 and mode 1 respectively. The dialog is shown through the
						// navigator found above.
						builder.addButton(1, R.string.notification_error_ssl_cert_invalid_proceed, SslErrorClickListener(handler, 0))
						builder.addButton(0, R.string.notification_error_ssl_cert_invalid_cancel, SslErrorClickListener(handler, 1))
						val dialog = builder.dialog as AlertDialogFragment
						dialog.closeOnTouchOutside = true
						targetFragment.showDialog(dialog)
					}
					else {
						handler.cancel()
					}
				}
			}

			else -> super.onReceivedSslError(view, handler, error)
		}
	}

	override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
		return when (mode) {
			0 -> AgbFragment.handleUrl(fragment as AgbFragment, request.url.toString())
			else -> AboutDetailFragment.handleLink(fragment as AboutDetailFragment, request.url.toString())
		}
	}

	/**
	 * Older platform versions call this String overload; it routes links the same way as the
	 * request overload.
	 */
	override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
		return when (mode) {
			0 -> AgbFragment.handleUrl(fragment as AgbFragment, url)
			else -> AboutDetailFragment.handleLink(fragment as AboutDetailFragment, url)
		}
	}
}
