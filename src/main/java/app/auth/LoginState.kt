/*
 * Login result: success, whether AGB must be reconfirmed, its URL, error.
 */
package app.auth

data class LoginState(
    val loginSuccessful: Boolean,
    val reconfirmAgb: Boolean,
    val agbUrl: String?,
    val error: SivError?,
)
