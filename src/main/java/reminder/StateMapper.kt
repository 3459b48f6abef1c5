package reminder

import app.customer2.CustomerRecord
import app.home.State
import connection.ConnectionState

/**
 * combines the given [ConnectionState] with each [CustomerRecord] to a [State]
 */
internal class StateMapper(private val state: ConnectionState) : (CustomerRecord) -> State {
    // The number only tells the call sites apart; the mapping is the same for each.
    constructor(state: ConnectionState, site: Int) : this(state)

    /**
     * Pairs the fixed connection state with each customer; the third argument is always null.
     */
    override fun invoke(customer: CustomerRecord): State {
        return State(state, customer, null)
    }
}
