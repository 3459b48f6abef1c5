/*
 * Logs under the network category whether starting a PDF download succeeded, judged only by
 * whether a Throwable was passed; the Boolean result is ignored.
 */
package broadcast

import app.analytics.LogCategory
import app.log.Logger2
import callbacks.BarSelectionCallback
import kotlin.jvm.internal.Lambda

object DownloadStartLogger : Lambda<Any?>(2), BarSelectionCallback {
    override fun invoke(p1: Boolean?, p2: Throwable?): Any? {
        if (p2 == null) {
            Logger2.log(null, "Started download", "PDFContent", LogCategory.M2LogCategoryNetwork)
        } else {
            Logger2.log(null, "Download start failed", "PDFContent", LogCategory.M2LogCategoryNetwork)
        }
        return Unit
    }
}
