/*
 * Callback owned by a PdfFragment whose variant picks the job: variant 0 takes a Throwable and
 * shows it as an error, and any other variant takes the Boolean result of a download.
 */
package broadcast

import at.lansarix.android.app.ApplicationImpl
import app.analytics.AnalyticsEvent
import app.core.BaseApplication
import app.prefs.UiUtils
import callbacks.Callback2
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.Lambda
import app.factories.getApplicationBase

class DownloadCompletionHandler(
    val owner: PdfFragment,
    val variant: Int
) : Lambda<Any?>(1), Callback2 {
    override fun invoke(p1: Any?): Any? {
        when (this.variant) {
            0 -> {
                this.owner.showError(p1 as Throwable)
            }
            else -> {
                // The cast throws for a non-Boolean argument, and the value itself is not read, so
                // the toast appears for true and false alike.
                p1 as Boolean
                BaseApplication.appHolder
                (getApplicationBase() as ApplicationImpl).getDialogs().showToast(
                    UiUtils.toDisplayString(
                        R.string.m2go_pdf_file_downloaded
                    )
                )
                this.owner.savedArguments?.getString("DOWNLOAD_REPORTING_ID")?.let {
                    AnalyticsEvent(it).log()
                }
            }
        }
        return Unit
    }
}
