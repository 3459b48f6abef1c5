package androidx.activity.result

import app.analytics.LogCategory
import app.log.Logger2
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener

/**
 * Listeners of a PDF shown in a PDFView; kind picks the case. Kind 3 is told that the file could
 * not be shown, kind 4 that it was; each logs it and tells [loadHandler] that loading is over (true
 * when the file is shown).
 */
class PdfLoadLogger(private val kind: Int, private val loadHandler: (Boolean) -> Unit) : OnErrorListener, OnLoadCompleteListener {

    override fun onError(t: Throwable) {
        Logger2.log("PDFContent", LogCategory.M2LogCategoryUI, "PDF could not be shown", t)
        loadHandler(false)
    }

    override fun loadComplete(nbPages: Int) {
        Logger2.log("PDFContent", LogCategory.M2LogCategoryUI, "PDF shown with $nbPages pages", null)
        loadHandler(true)
    }
}
