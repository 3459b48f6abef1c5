/*
 * Shows terms text as HTML in a WebView inside a dialog fragment, with a cancel and an agree
 * button in an option bar. onCreateView wires the buttons to AgbClickListener modes 0 and 1 and
 * sends link clicks through AgbWebViewClient mode 0 into handleUrl. It also posts a
 * DispatchRunnable that reveals the bar 200 ms later. Both the decline flow and that runnable
 * toggle the buttons through setOptionsEnabled. AgbClickListener stores its notice in
 * declinedDialog, where onPause can reach it.
 */
package app.agb

import android.content.DialogInterface
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import app.core.BaseApplication
import app.dialog.AlertDialogFragment
import app.log.Logger2
import app.prefs.UiUtils
import app.prefs.UrlOpener
import app.ui3.BaseDialogFragment
import app.ui3.FragmentId
import app.ui3.FragmentIdProvider
import app.ui3.FragmentType
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.domain.components.OptionBar
import de.daldetra.android.meinsws.master.R

open class AgbFragment : BaseDialogFragment(), FragmentIdProvider {
	lateinit var webView: WebView
	var declinedDialog: AlertDialogFragment? = null
	val urls: List<String> = listOf()
	val suffix: String = ""
	val prefix: String = ""

	// Never assigned here; accessing it on dismiss fails and is only logged
	private lateinit var mAGBInterface: AgbInterface

	override val fragmentId: FragmentId get() = FragmentType.FRAGMENT_AGB

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflateContent(this, R.layout.fragment_agb, inflater, container).apply {
			findViewById<Toolbar>(R.id.toolbar)?.apply {
				visibility = View.GONE
			}.also {
				// The toolbar is hidden but still assigned to the fragment's toolbar property; a
				// layout without a toolbar assigns null.
				this@AgbFragment.toolbar = it
			}

			findViewById<OptionBar>(R.id.optionBar)?.apply {
				OptionBar.addSecondaryButton(this, R.string.agb_fragment_abbrechen, AgbClickListener(this@AgbFragment, 0))
				OptionBar.addPrimaryButton(this, R.string.agb_fragment_zustimmen, AgbClickListener(this@AgbFragment, 1))
			}

			this@AgbFragment.webView = findViewById(R.id.webView)
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
			webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
			webView.settings.javaScriptEnabled = false
			webView.webViewClient = AgbWebViewClient(this@AgbFragment, 0)
			// HTML is built only for a non-empty URL list; with no URLs the WebView stays blank.
			if (urls.isNotEmpty()) {
				val data = (BaseApplication.instance as ApplicationImpl).getAboutHtmlBuilder().buildHtml(urls, prefix, suffix).toByteArray(Charsets.UTF_8)
				// With the "base64" encoding, loadData decodes the string back to these UTF-8
				// bytes, so characters such as # or % in the markup need no escaping.
				webView.loadData(Base64.encodeToString(data, Base64.NO_PADDING), "text/html; charset=utf-8", "base64")
			}

			try {
				findViewById<View>(R.id.optionBar)?.let {
					// Mode 0 falls to DispatchRunnable's default branch, which makes the bar
					// visible, gives it focus and enables its buttons.
					UiUtils.mainHandler().postDelayed(DispatchRunnable(0, it, this@AgbFragment), 200)
				}
			} catch (e: Exception) {
				Logger2.logError(e, "Enabling option buttons failed", "AGBFragment", null)
			}
		}
	}

	override fun onPause() {
		declinedDialog?.registerHost()

		super.onPause()
	}

	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)

		try {
			mAGBInterface.interrupt()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun setOptionsEnabled(enabled: Boolean) {
		// Enable option bar
		view?.findViewById<OptionBar>(R.id.optionBar)?.let { optionBar ->
			val buttons: MutableList<Button?> = mutableListOf()
			// Buttons are read by index from 0 until getButton returns null. With two buttons,
			// indexes 0 and 1 are collected and index 2 ends the loop. Without a view or an option
			// bar nothing changes.
			var index = 0

			var current = optionBar.getButton(index)
			while (current != null) {
				buttons.add(current)

				index++
				current = optionBar.getButton(index)
			}

			buttons.forEach {
				it?.setEnabled(enabled)
			}
		}
	}

	interface AgbInterface {
		fun interrupt()
	}

	companion object {
		@JvmStatic
		fun handleUrl(fragment: AgbFragment, url: String?): Boolean {
			// Returns true when the link is handed elsewhere, so the WebView does not load it.
			// http(s) links go to UrlOpener together with an error text for failure, and mailto
			// links go to the email helper. A null URL or any other URL returns false, and the
			// WebView loads it itself.
			return when {
				// http... -> open the URL
				url != null && (url.startsWith("http://") || url.startsWith("https://")) -> {
					UrlOpener(kotlin.jvm.internal.x_2.v(url), fragment.requireActivity(), BaseApplication.appHolder.getResourceString(R.string.alert_cpe_not_reached), fragment).startLoading(true)
					true
				}

				// mailto... -> send email
				url != null && url.startsWith("mailto") -> {
					UiUtils.sendEmail2(fragment.requireContext(), url, "", null)
					true
				}

				else -> false
			}
		}
	}
}
