package app.login

/**
 * How a user proves the login on a second channel; the session manager offers the QR code.
 */
enum class AuthMethod {
    QR_CODE
}
