package app.auth

/**
 * Holds a general state together with the flag whether the PIN is used.
 */
data class ResetPasswordState (
    val state: GeneralState,
    val usePin: Boolean
)
