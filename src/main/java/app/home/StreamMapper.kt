/*
 * Turns one input value into a mapped RxJava stream taken from the application object, with a kind
 * fixed at construction choosing both the source and the mapping. Kinds 0, 3 and 5 map the
 * customer session manager's state subject. Kind 4 and every other kind, including 6, map the
 * maintenance repository's state subject, and kind 1 maps the connection monitor's observable.
 * Kind 2 returns Unit without touching any stream. Each branch casts the input to the type it
 * needs, so a wrong input type throws ClassCastException.
 */
package app.home

import app.list.DispatchFunction
import app.meter3.PairLambda
import registration.TupleMapper
import app.security.UiHelpers
import at.lansarix.android.app.ApplicationImpl
import connection.ConnectionMonitor
import connection.ConnectionState
import kotlin.jvm.internal.x_2
import reminder.StateMapper
import reminder.StateTransformer

// Maps an incoming value onto the matching application stream, selected by kind.
internal class StreamMapper private constructor(private val kind: Int) : (Any?) -> Any? {
    /**
     * The input is only captured in a mapper object here; the returned stream applies that mapper
     * to each value the source emits.
     */
    override operator fun invoke(rx: Any?): Any? {
        when (kind) {
            0 -> {
                // The cast requires x_2.p() to return an ApplicationImpl, and the input must be an
                // Int.
                return (x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject.map(
                    DispatchFunction(
                        PairLambda(1, rx as Int), 15
                    )
                )
            }
            1 -> {
                ConnectionMonitor.pendingCallbacks
                // Kind 1 expects a Pair as input and uses the singleton monitor's observable
                // rather than the application object.
                return ConnectionMonitor.getInstance().observable.map(
                    DispatchFunction(
                        TupleMapper(rx as Pair<*, *>, 1), 16
                    )
                )
            }
            2 -> {
                // Returns Unit itself instead of a stream, so callers of ERROR_MAP get no
                // observable to subscribe to.
                return Unit
            }
            3 -> {
                return (x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject.map(
                    DispatchFunction(
                        StateMapper(rx as ConnectionState, 2), 17
                    )
                )
            }
            4 -> {
                return (x_2.p() as ApplicationImpl).getMaintenanceRepository().stateSubject.map(
                    DispatchFunction(
                        StateTransformer(
                            rx as State, 1
                        ), 18
                    )
                )
            }
            5 -> {
                // Kind 5 uses the same source and input type as kind 3, but builds StateMapper
                // with 3 instead of 2 and DispatchFunction with 21 instead of 17.
                return (x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject.map(
                    DispatchFunction(
                        StateMapper(rx as ConnectionState, 3), 21
                    )
                )
            }
            else -> {
                return (x_2.p() as ApplicationImpl).getMaintenanceRepository().stateSubject.map(
                    DispatchFunction(
                        StateTransformer(
                            rx as State, 2
                        ), 22
                    )
                )
            }
        }
    }

    companion object {
        /**
         * The names do not follow kind order: PAIR_MAP is kind 1, ERROR_MAP kind 2, and
         * SESSION_MAP kind 4.
         */
        val COUNT_MAP = StreamMapper(0)
        val ERROR_MAP = StreamMapper(2)
        val PAIR_MAP = StreamMapper(1)
        val SESSION_MAP = StreamMapper(4)
        val SESSION_MAP_ALT = StreamMapper(6)
        val STATE_MAP = StreamMapper(3)
        val STATE_MAP_ALT = StreamMapper(5)
    }
}
