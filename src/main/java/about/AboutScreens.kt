/*
 * Shows the terms of use as a PDF. The backend's answer is mapped to whether terms were found, and
 * only then is the URL held by TermsPage loaded into the layout's PDFView. Errors go to showError.
 */
package about

import android.os.Bundle
import android.view.View
import app.login.CameraListener
import app.login.ProgressBarHider
import app.login.ResultMapper2
import app.util.applySchedulers
import app.userdata.BaseUserDataFragment
import at.lansarix.android.m2go.network.client.SIVClient
import com.github.barteksc.pdfviewer.PDFView
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single
import kotlin.jvm.internal.loadPdf
import terms.TermsPage
import terms.TermsUrlMapper

/** The dynamic terms-of-use screen: the backend names the terms' file (getTerms), the PDF is then loaded from it. */
class M2GoAboutTosFragment : BaseUserDataFragment() {

	override fun getLayoutRes(): Int = R.layout.fragment_pdf

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Without a PDFView in the layout, the screen loads nothing.
		val pdfView = view.findViewById<PDFView>(R.id.pdfView) ?: return
		getDisposables().add(SIVClient.getTerms().map(TermsUrlMapper).applySchedulers().subscribe({ found ->
			TermsPage.termsUrl?.takeIf { found }?.let { loadPdf(pdfView, it, getDisposables(), context, { url -> ResultMapper2.SESSION_RESET(url) as Single<*> }, CameraListener(this, 0), ProgressBarHider(0, view)) }
		}, { showError(it) }))
	}
}
