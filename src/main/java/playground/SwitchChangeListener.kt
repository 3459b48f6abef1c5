/*
 * Handles a switch change by casting first and second to what the type's branch needs: type 0 logs
 * the customer session out, then records the choice, switches SIVClient and refreshes the view's
 * labels; other types call a callback and, when on, feed the scheduler's held date and time back
 * to it.
 */
package playground

import android.widget.CompoundButton
import app.list.DateRange
import app.list.MaintenanceScheduler
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import dev.playground.DevPlaygroundFragment
import kotlin.jvm.internal.x_2
import java.util.Date

// type 0 switches the M2GO client for a PlaygroundClientView, any other type forwards to a MaintenanceScheduler
class SwitchChangeListener(
    private val type: Int,
    private val first: Any,
    private val second: Any,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        when (type) {
            0 -> {
                // Arguments that do not match the type fail here with a ClassCastException at the
                // first change.
                val fragment = first as DevPlaygroundFragment
                val clientView = second as PlaygroundClientView
                // The BiConsumer runs after the logout finishes, on success and on error alike.
                // The preference and the client are switched in both cases.
                val disposable = UiUtils.applySchedulers(
                    (x_2.p() as ApplicationImpl).getCustomerSessionManager().logout(fragment.requireContext(), true)
                ).subscribe { _, _ ->

                    if (isChecked) {
                        (x_2.p() as ApplicationImpl).getPreferenceManager().putBoolean("m2go_use_customer_pss_client", true)
                        SIVClient.switchToCustomerClient()
                    } else {
                        (x_2.p() as ApplicationImpl).getPreferenceManager().putBoolean("m2go_use_customer_pss_client", false)
                        SIVClient.switchToTestClient()
                    }

                    // Read after the switch so the labels show the newly chosen client.
                    val info = SIVClient.getInfo()
                    clientView.clientId?.text = info.id
                    clientView.clientUrl?.text = info.url
                    clientView.adminUrl?.text = "<a href='${info.admin}'>${info.admin}</a>"
                }
                // Kept in the view's set so it can be disposed together with the view's other
                // subscriptions.
                clientView.disposables.add(disposable)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val handleSwitchChange = first as (Boolean) -> Unit
                val scheduler = second as MaintenanceScheduler
                handleSwitchChange(isChecked)
                if (isChecked) {
                    // Only switching on touches the scheduler; with no held date it stores
                    // Date(-1L), one millisecond before the epoch, and with no time range
                    // DateRange(-1, -1).
                    scheduler.storeDate(scheduler.dateSubject.value ?: Date(-1L))
                    scheduler.onTimeSelected(scheduler.timeSubject.value ?: DateRange(-1, -1))
                }
            }
        }
    }
}
