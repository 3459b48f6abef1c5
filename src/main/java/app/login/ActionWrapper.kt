package app.login

/**
 * Runs the wrapped action and returns Unit
 */
class ActionWrapper(
    private val action: () -> Any?,
    private val index: Int,
) : () -> Unit {
    /**
     * The action's result is dropped, so callers always receive Unit.
     */
    override fun invoke() {
        action()
    }
}
