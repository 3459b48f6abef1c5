/*
 * Predicate that is true only for the ONLINE connection state.
 */
package app.ui3

import connection.ConnectionState

object OnlineStateCheck : Function1<ConnectionState, Boolean> {
    override fun invoke(it: ConnectionState): Boolean {
        return it == ConnectionState.ONLINE
    }

}
