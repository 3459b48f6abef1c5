/*
 * Shows web content: once the view exists, loadContent shows the progress bar, sets up the WebView
 * with a callback that hides it again, loads contentUrl and sets the activity title from
 * contentSource. Both values live in the companion object, so every instance shares them and they
 * must be set before the view is created.
 */
package at.lansarix.android.m2core.uicomponents.webcontent

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import app.prefs.UiUtils
import app.core.MainActivityBase
import de.daldetra.android.meinsws.master.R
import app.security.configureWebView
import app.webcontent.WebContentHost
import app.analytics.TitledScreen as TitleProvider
import app.ui3.FirstTimeSetupFragment

/**
 * Baseclass for all fragments just displaying web content
 * <p>
 */
open class WebContentFragment : FirstTimeSetupFragment(), TitleProvider, WebContentHost
{
    // Final, so every subclass gets the layout with the progress and webView ids that loadContent
    // looks up.
    final override fun getLayoutRes(): Int {
        return R.layout.fragment_web_content
    }

    open fun getTitleResId(): Int? {
        return null
    }

    // Without a title resource the screen keeps the title it was given (titleRes 0).
    override val titleRes: Int
        get() = getTitleResId() ?: 0

    /**
     * Loads the content into the WebView
     * <p>
     */
    open fun loadContent()
    {
        val progressView = view?.findViewById<ProgressBar>(R.id.progress)
        progressView?.visibility = View.VISIBLE

        val webView = view?.findViewById<WebView>(R.id.webView)
        webView?.let {
            // The callback looks the bar up again through view, so it does nothing once the view
            // is gone.
            configureWebView(it, {
                view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.INVISIBLE
            }, null)

            contentUrl?.let {
                webView.loadUrl(it)
            }

            // The title changes only when the WebView was found and contentSource is set, even if
            // contentUrl is null.
            contentSource?.let {
                (activity as? MainActivityBase)?.currentTitle = UiUtils.toDisplayString(it)

                (activity as? MainActivityBase)?.updateState()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadContent()
    }

    companion object {
        var contentUrl : String? = null
        var contentSource : Any? = null
    }
}
