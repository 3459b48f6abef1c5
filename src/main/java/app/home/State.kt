package app.home

import app.customer2.CustomerRecord
import app.list.MaintenanceState
import connection.ConnectionState

/**
 * What the home screen shows: the connection, the user's session and the maintenance window.
 */
data class State(
    val connectionState: ConnectionState,
    val user: CustomerRecord?,
    val maintenance: MaintenanceState?,
) {
    companion object {
        /** The same state with the given maintenance window. */
        fun withMaintenanceState(state: State, maintenance: MaintenanceState): State =
            state.copy(maintenance = maintenance)
    }
}
