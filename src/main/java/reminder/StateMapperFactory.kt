/*
 * Turns one input state into an observable of home States, choosing the source by the kind fixed
 * at construction. Kind 0 pairs a ConnectionState with each CustomerRecord from the customer
 * session manager; other kinds merge a State with each MaintenanceState from the maintenance
 * repository. Results are typed Any?, so callers cast them.
 */
package reminder

import app.core.BaseApplication
import app.home.State
import app.postbox2.RxMapper
import at.lansarix.android.app.ApplicationImpl
import connection.ConnectionState

internal class StateMapperFactory private constructor(private val kind : Int) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                // Input must be a ConnectionState, or the cast throws.
                val mapper = StateMapper(input as ConnectionState)
                (BaseApplication.appHolder.appInstance as ApplicationImpl).getCustomerSessionManager().stateSubject
                        .map(RxMapper(mapper))
            }
            else -> {
                // A null or non-State input throws here.
                val transformer = StateTransformer((input as State)!!)
                (BaseApplication.appHolder.appInstance as ApplicationImpl).getMaintenanceRepository().stateSubject
                        .map(RxMapper(transformer))
            }
        }
    }

    companion object {
        /**
         * maps a [ConnectionState] to an observable of [State]s, using [StateMapper]
         *
         */
        internal val stateMapper = StateMapperFactory(0)

        /**
         * maps a [State] to an observable of [State]s, using [StateTransformer]
         *
         */
        internal val stateFlowMapper = StateMapperFactory(1)
    }
}
