/*
 * Base for fragments that show the PDF named by the PDF_URL argument in a PDFView. Subclasses
 * supply loadPdf, and the shared loading helper calls it through PdfFragmentCallback, with errors
 * going to showError. A refresh timer is also started for the hosting activity, and its
 * subscription joins the fragment's disposables.
 */
package broadcast

import android.os.Bundle
import android.view.View
import app.core.MainActivityBase
import app.list.LayoutHost
import app.list.M2GoBaseFragment
import app.login.ProgressBarHider
import app.security.startRefreshTimer
import app.ui3.Navigator
import com.github.barteksc.pdfviewer.PDFView
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.loadPdf

@Suppress("UNCHECKED_CAST")
abstract class BasePdfFragment : M2GoBaseFragment(), LayoutHost {
    override fun getNavigator(): Navigator? = null

    override fun getLayoutRes(): Int = this.layoutId

    val layoutId: Int
        get() = R.layout.fragment_pdf

    abstract fun loadPdf(str: String): io.reactivex.Single<*>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without PDF_URL, or without a pdfView in the layout, nothing is loaded, but the refresh
        // timer below still starts.
        val pdfPath = this.savedArguments?.getString("PDF_URL")
        if (pdfPath != null) {
            val pdfView = view.findViewById<PDFView>(R.id.pdfView)
            if (pdfView != null) {
                loadPdf(
                    pdfView,
                    pdfPath,
                    this.getDisposables(),
                    this.context,
                    PdfFragmentCallback(this, 0) as (String) -> io.reactivex.Single<*>,
                    PdfFragmentCallback(this, 1) as (Throwable) -> Unit,
                    ProgressBarHider(1, view)
                )
            }
        }
        this.startRefreshTimer(this.activity as? MainActivityBase, PdfFragmentCallback(this, 2) as (Throwable) -> Unit)
            ?.let { this.getDisposables().add(it) }
    }
}
