/*
 * Adapts a BasePdfFragment to function callbacks: variant 0 fetches the PDF for a path via
 * loadPdf, and any other variant shows a Throwable.
 */
package broadcast

import callbacks.Callback2
import kotlin.jvm.internal.Lambda

class PdfFragmentCallback(
    val owner: BasePdfFragment,
    val variant: Int
) : Lambda<Any?>(1), Callback2 {
    override fun invoke(p1: Any?): Any? = when (this.variant) {
        0 -> {
            this.owner.loadPdf(p1 as String)
        }
        else -> {
            this.owner.showError(p1 as Throwable)
            Unit
        }
    }
}
