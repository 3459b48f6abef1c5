/*
 * Finishes PDF loading: given a downloaded stream or an error, it saves the stream to a fresh
 * cache file and shows that file in the PDFView. Failures before display go to errorHandler, and
 * the viewer's load and error events go to loadHandler.
 */
package broadcast

import android.content.Context
import androidx.activity.result.PdfLoadLogger
import com.github.barteksc.pdfviewer.PDFView
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.copyStreamToFile

class PdfStreamLoader(
    private val errorHandler: (Throwable) -> Unit, private val context: Context?,
    private val pdfView: PDFView, private val loadHandler: (Boolean) -> Unit
) : Lambda<Any?>(2), (InputStream?, Throwable?) -> Any? {
    override fun invoke(p1: InputStream?, p2: Throwable?): Any? {
        if (p2 != null) {
            errorHandler.invoke(p2)
        } else {
            val file = File(context?.cacheDir, "pdfs")
            // Clearing the pdfs folder first leaves only the newest file; if mkdirs then fails,
            // nothing is shown and no handler is called.
            file.deleteRecursively()
            if (file.mkdirs()) {
                val path = file.toString() + "/pdf_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(
                    Date()
                ) + ".pdf"
                val pdfFile = File(path)
                try {
                    // A null stream throws here and is reported to errorHandler like a copy
                    // failure; finally closes the stream in every case, including before the early
                    // return.
                    copyStreamToFile(p1!!, pdfFile)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    errorHandler.invoke(exception)
                    return Unit
                } finally {
                    p1?.close()
                }
                pdfView.fromFile(pdfFile).linkHandler(PdfLinkHandler())
                    .onError(PdfLoadLogger(3, this.loadHandler))
                    .onLoad(PdfLoadLogger(4, this.loadHandler))
                    .enableSwipe(true).load()
            }
        }
        return Unit
    }
}
