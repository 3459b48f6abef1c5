package reminder

import app.home.State
import app.list.MaintenanceState

internal class StateTransformer
/**
 * constructor taking the [State], which the `invoke` callback will apply
 * to the given [MaintenanceState]
 *
 * @param state the [State] to combine with each [MaintenanceState]
 */
constructor(private val state: State) : (MaintenanceState) -> State {

    // The number only tells the call sites apart; the transform is the same for each.
    constructor(state: State, site: Int) : this(state)

    /**
     * applies the transform: combines the [State] with the given
     * [MaintenanceState]
     *
     * @param input the [MaintenanceState] to apply
     * @return a [State] representation of the input [MaintenanceState]
     */
    override fun invoke(input: MaintenanceState): State {
        // The stored State is the base for every emission. Combining is left entirely to
        // State.withMaintenanceState.
        return State.withMaintenanceState(state, input)
    }
}
