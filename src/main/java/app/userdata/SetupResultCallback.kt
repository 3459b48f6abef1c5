/*
 * Handles the result of a setup request for CustomerDataFragment: it dismisses the first progress,
 * shows any error, and otherwise reports a maintenance error when the returned state says
 * maintenance is active.
 */
package app.userdata

import app.list.MaintenanceState
import at.lansarix.android.m2go.network.client.SIVClient
import kotlin.jvm.internal.Lambda

class SetupResultCallback(private val fragment: CustomerDataFragment) :
    Lambda<Unit>(2), (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        val setup = p1 as MaintenanceState?
        val throwable = p2 as Throwable?
        fragment.dismissFirstProgress()
        if (throwable != null) {
            fragment.showError(throwable)
        } else if (setup!!.isMaintenance) {
            fragment.showError(SIVClient.SIVMaintenanceException("getSetup"))
        }
    }
}
