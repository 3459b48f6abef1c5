/*
 * Handles taps on links inside a shown PDF. Links with a null or empty URI are ignored, and others
 * are opened through UrlOpener on the current activity host, which must not be null.
 */
package broadcast

import app.prefs.UrlOpener
import app.ui3.BaseFragment
import com.github.barteksc.pdfviewer.link.LinkHandler
import com.github.barteksc.pdfviewer.model.LinkTapEvent
import kotlin.jvm.internal.buildUrlCandidates

class PdfLinkHandler : LinkHandler {
    override fun handleLinkEvent(linkTapEvent: LinkTapEvent) {
        val uri = linkTapEvent.link.uri;
        if (!uri.isNullOrEmpty()) {
            UrlOpener(buildUrlCandidates(uri), BaseFragment.activityHost!!, false)
                .startLoading(true)
        }
    }
}
