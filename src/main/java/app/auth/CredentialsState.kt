package app.auth

/**
 * Whether saved login credentials exist for the automatic login, and whether using them needs a
 * biometric authentication first.
 */
enum class CredentialsState {
    NoCredentials,
    CredentialsAvailable,
    CredentialsAfterAuthAvailable,
}
