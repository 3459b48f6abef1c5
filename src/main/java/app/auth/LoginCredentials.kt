/*
 * Holds a login and its password as one immutable value.
 */
package app.auth

data class LoginCredentials(
    val login: String,
    val password: String,
)
