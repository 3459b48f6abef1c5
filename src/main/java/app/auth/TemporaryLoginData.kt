package app.auth

import at.lansarix.android.m2go.network.entities.responses.UserLoginResponseEnvelope

/**
 * A temporary storage for the login response together with the user login name
 * and the password.
 */
data class TemporaryLoginData (
    val response: UserLoginResponseEnvelope,
    val login: String,
    val password: String
)
