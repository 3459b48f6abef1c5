package app.login

import app.auth.GeneralState
import io.reactivex.functions.Consumer

/**
 * Hands each state a stream emits to a two-argument result callback as a result without an
 * error (kind 5: after the connected customers were loaded again).
 */
class ClickAction(
    private val callback: (GeneralState?, Throwable?) -> Unit,
    private val kind: Int,
) : Consumer<GeneralState> {

    override fun accept(state: GeneralState) {
        callback(state, null)
    }
}
