/*
 * Concrete PDF screen that loads the PDF_URL document through the network client and offers share
 * and download actions in its options menu. Sharing hands a PdfLoader to the shared share helper.
 * Downloading builds a DownloadManager request into the public Downloads folder and runs it as a
 * Single on the app's schedulers. The subscription is kept so onDestroyView can dispose of it.
 */
package broadcast

import android.app.DownloadManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.content.ContextCompat
import app.core.BaseApplication
import app.invoice2.PdfLoader
import app.userdata.IndexedBiConsumer
import app.meter4.MapFunction
import app.prefs.UiUtils
import app.ui.ActivityHelper
import app.ui3.BaseFragment
import app.ui3.LogTarget
import app.util.AppHelper
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import com.google.firebase.firestore.e_2 as MultiModeCallback
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Locale
import app.factories.getApplicationBase
import kotlin.jvm.internal.loadAndShare

@Suppress("UNCHECKED_CAST")
class PdfFragment : BasePdfFragment(), LogTarget {
    private var shareItem: MenuItem? = null
    private var downloadItem: MenuItem? = null
    private var downloadDisposable: Disposable? = null

    override fun openPdf(str: String) {
        AppHelper.openPdfPath(this, str)
    }

    override fun loadPdf(str: String): io.reactivex.Single<*> {
        BaseApplication.appHolder
        (getApplicationBase() as ApplicationImpl).getCustomerSessionManager()
        // Each emitted ResponseBody is mapped to its byte stream; the stream is only opened here,
        // and reading it is left to the subscriber.
        return SIVClient.loadFile(str).map(MapFunction<okhttp3.ResponseBody, java.io.InputStream>(3, BodyStreamMapper.BODY_STREAM))
    }

    override fun shareFile(file: File) {
        AppHelper.shareFilePdf(this, file)
    }

    fun downloadPdf() {
        // Without PDF_URL the download does nothing; activityHost must be set, or the next line
        // throws.
        val pdfUrl = this.savedArguments?.getString("PDF_URL") ?: return
        val activityHost = BaseFragment.activityHost!!
        val pdfName = this.savedArguments?.getString("PDF_NAME")
        // PDF_NAME gets .pdf appended unless it already ends with it in any letter case, so Report
        // becomes Report.pdf and Report.PDF is kept. Without a name, the last path segment of the
        // URL is used, so a/b/c.pdf gives c.pdf.
        val pdfFileName = if (pdfName == null) {
            pdfUrl.split("/").lastOrNull()
        } else {
            val lowerCaseName = pdfName.lowercase(Locale.ROOT)
            if (lowerCaseName.endsWith(".pdf")) pdfName else "$pdfName.pdf"
        }
        val request = DownloadManager.Request(Uri.parse(pdfUrl))
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, pdfFileName ?: "")
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(1)
        // The Single wraps the request together with DownloadCompletionHandler variant 1, which
        // shows the downloaded toast and logs the analytics event. DownloadStartLogger records
        // whether the start succeeded.
        this.downloadDisposable = UiUtils.applySchedulers(
            Single.create(
                MultiModeCallback(
                    activityHost,
                    3,
                    request,
                    DownloadCompletionHandler(this, 1)
                )
            )
        ).subscribe(
            IndexedBiConsumer(
                DownloadStartLogger,
                20
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        this.setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        menuInflater.inflate(R.menu.pdf_menu, menu)
    }

    override fun onDestroyView() {
        this.downloadDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean = when {
        menuItem.itemId == R.id.share -> {
            val pdfPath = this.savedArguments?.getString("PDF_URL")
            if (pdfPath != null) {
                // Load failures reach showError through DownloadCompletionHandler variant 0;
                // shareContent runs right after loadAndShare returns.
                loadAndShare(
                    PdfLoader(pdfPath, 1), this.getDisposables(), this.context, DownloadCompletionHandler(this, 0) as (Throwable) -> Unit, this
                )
                this.shareContent()
            }
            true
        }
        menuItem.itemId == R.id.download -> {
            // Storage permission is only demanded up to SDK 29, and on newer versions the download
            // starts directly. If permission is missing and there is no activity host, the tap
            // does nothing but still counts as handled.
            if (ContextCompat.checkSelfPermission(
                    this.requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE"
                ) != 0 && Build.VERSION.SDK_INT <= 29
            ) {
                val activityHost = BaseFragment.activityHost
                if (activityHost != null) {
                    activityHost.requestPermission(
                        true,
                        BaseApplication.appHolder.getResourceString(R.string.m2go_invoices_r005_permissions_text),
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        5,
                        ActivityHelper(this, 11),
                        false
                    )
                }
            } else {
                this.downloadPdf()
            }
            true
        }
        else -> super.onOptionsItemSelected(menuItem)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Assumes pdf_menu holds at least two items; getItem throws otherwise.
        this.shareItem = menu.getItem(0)
        this.downloadItem = menu.getItem(1);
    }
}
