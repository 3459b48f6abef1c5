/*
 * Handles the results of a customer-data change, branching on kind. Kind 0 logs and shows the
 * error message of an unsuccessful GeneralState, using an empty string when there is none. Kind 1
 * shows a Throwable. Any other kind does the same as kind 0 but falls back to "No message". On
 * success it also reloads the session and subscribes with kinds 0 and 1 as the success and error
 * handlers.
 */
package app.userdata

import at.lansarix.android.app.ApplicationImpl
import app.home.ActionConsumer
import app.auth.GeneralState
import kotlin.jvm.internal.x_2
import app.log.Logger2
import app.prefs.UiUtils

class ErrorHandler(
    val fragment: CustomerDataFragment2,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?): Unit = when (kind) {
        0 -> {
            // A null or non-GeneralState argument makes this cast throw a ClassCastException or
            // NullPointerException.
            p1 as GeneralState
            if (!p1.successful) {
                val errorMessage = p1.error?.errorMessage.orEmpty()
                Logger2.instance.log(null, errorMessage, "TAG", null)
                fragment.showMessage(p1.error?.errorMessage.orEmpty())
            }
            Unit
        }
        1 -> {
            fragment.showError(p1 as Throwable?)
            Unit
        }
        else -> {
            p1 as GeneralState
            if (!p1.successful) {
                val errorMessage = p1.error?.errorMessage ?: "No message"
                Logger2.instance.log(null, errorMessage, "TAG", null)
                fragment.showMessage(p1.error?.errorMessage ?: "No message")
            } else {
                // Reload the user data once the change has succeeded
                val single = UiUtils.applySchedulers((x_2.p() as ApplicationImpl).getCustomerSessionManager().reload())
                val subscribe = single.subscribe(
                    ActionConsumer(ErrorHandler(fragment, 0), 6),
                    ActionConsumer(ErrorHandler(fragment, 1), 7)
                )
                // The reload subscription is registered with the fragment's disposables, so it
                // ends with the fragment.
                fragment.getDisposables().add(subscribe)
            }
            Unit
        }
    }
}
