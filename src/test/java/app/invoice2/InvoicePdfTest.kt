package app.invoice2

import android.app.DownloadManager
import android.content.Context
import android.view.View
import app.login.AppLogin
import broadcast.PdfFragment
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** From an invoice's detail (home tile "Rechnungen", one invoice) "Download" opens its PDF in the viewer, whose download item hands it to the DownloadManager. */
@RunWith(AppTestRunner::class)
class InvoicePdfTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun pdfOpensInTheViewerAndDownloads()
    {
        val activity = AppLogin.openTile("Rechnungen")
        val root = activity.window.decorView
        assertTrue(AppLogin.await { AppLogin.clickable(root, "Februar 2025") != null })
        AppLogin.clickable(root, "Februar 2025")!!.performClick()
        assertTrue(AppLogin.await { AppLogin.clickable(root, "Download") != null })
        AppLogin.clickable(root, "Download")!!.performClick()

        val pdf = { activity.supportFragmentManager.fragments.filterIsInstance<PdfFragment>().firstOrNull { it.isResumed } }
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { pdf() != null })
        // the viewer has the file: its progress is gone once the PDF is loaded
        assertTrue(AppLogin.await { pdf()!!.requireView().findViewById<View>(R.id.progress)!!.visibility == View.GONE })

        assertTrue(shadowOf(activity).clickMenuItem(R.id.download))
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertTrue(AppLogin.await { downloads.requestCount == 1 })
        assertTrue(shadowOf(downloads.getRequest(0)).uri.toString().endsWith("/files/R-2024-001.pdf"))
    }
}
