/*
 * Result and error callback for ActualConsumptionFragment2: kind 0 shows a throwable, kind 1
 * handles a request's GeneralState, and any other kind dismisses the progress indicator and then
 * shows the throwable.
 */
package app.consumption

import at.lansarix.android.app.ApplicationImpl
import app.auth.GeneralState
import app.analytics.AnalyticsEvent
import app.core.BaseApplication
import app.functions.Callback2
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.Lambda

class InvoiceResultHandler(
    val _fragment: ActualConsumptionFragment2,
    val _kind: Int
) : Lambda<Any?>(1), Callback2 {
    override fun invoke(p1: Any?): Any? {
        when (_kind) {
            0 -> _fragment.showError(p1 as Throwable)
            1 -> {
                val state = p1 as GeneralState
                // Progress is dismissed before the data-source check, so a null data source leaves
                // no dialog and no analytics event.
                _fragment.dismissFirstProgress()
                (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().dataSource?.let {
                    val error = state.error?.errorMessage
                    val type = it.energyType
                    // Success needs both an absent error message and the successful flag; a
                    // successful state that still carries an error message counts as failed.
                    if (error == null && state.successful) {
                        _fragment.showInfoDialog(R.string.m2go_actual_consumption_r006_6_dialog_title, R.string.m2go_actual_consumption_r006_6_dialog_text, NoOpAction)
                        AnalyticsEvent("actual_consumption_invoice_success", "type" to type.reportId).log()
                    }
                    else {
                        _fragment.showGenericError()
                        AnalyticsEvent("actual_consumption_invoice_failed", "type" to type.reportId).log()
                    }
                }
            }
            else -> {
                val throwable = p1 as Throwable
                _fragment.dismissFirstProgress()
                _fragment.showError(throwable)
            }
        }
        return Unit
    }
}
