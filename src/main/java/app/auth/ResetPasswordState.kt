package app.auth

/**
 * Holds a general state together with the flag whether the PIN is used.
 */
data class ResetPasswordState (
    val state: GeneralState,
    val usePin: Boolean
) {
    /** Without a PIN the reset is finished by mail, and the user goes back to the login. */
    val showLogin: Boolean get() = !usePin
}
