package app.auth

/**
 * Ends a login chain with the login state it started from. Mode 0 follows the customer data load
 * after a password reset: a failed load turns the login into a failed one carrying the load's
 * error. Any other mode follows the customer setup, whose result leaves the login state as it is.
 */
class LoginStateMapper(private val loginState: LoginState, private val mode: Int) : (Any?) -> LoginState {
    override fun invoke(result: Any?): LoginState = when (mode) {
        0 -> {
            val state = result as GeneralState?
            if (state != null && !state.successful) loginState.copy(loginSuccessful = false, error = state.error) else loginState
        }
        else -> loginState
    }
}
