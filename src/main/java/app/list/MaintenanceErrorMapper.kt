/*
 * Turns any error into a MaintenanceState with no dates, flagging maintenance only for SIVClient's
 * maintenance exception.
 */
package app.list

import at.lansarix.android.m2go.network.client.SIVClient
import io.reactivex.functions.Function

class MaintenanceErrorMapper : Function<Throwable, MaintenanceState>
{
  override fun apply(t: Throwable): MaintenanceState = MaintenanceState(
    t is SIVClient.SIVMaintenanceException,
    null,
    null,
  )
}
