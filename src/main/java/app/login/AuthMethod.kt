package app.login

/**
 * How a user proves the login on a second channel; the session manager offers the QR code. NONE
 * stands for no such channel (the home screen then hides its share icon).
 */
enum class AuthMethod {
    NONE,
    QR_CODE
}
