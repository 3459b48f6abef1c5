package errors

import app.analytics.AnalyticsEvent
import downpayment.PartialUpdate
import io.reactivex.functions.Consumer

/**
 * Error handlers of the down payment streams; kind picks the case. Kind 15: a change of one
 * partial down payment failed, and the event named [eventName] is logged with the energy type's
 * report id (a null name logs nothing).
 */
class ErrorCallback(private val kind: Int, private val eventName: String?, private val update: PartialUpdate) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        when (kind) {
            15 -> if (eventName != null) {
                AnalyticsEvent(eventName, "type" to update.energyType.reportId).log()
            }
        }
    }
}
