package biometric

/**
 * The application's holder for biometric settings. The application hands it out through
 * getBiometricSettings(); no caller reads anything from it, so it has no members.
 */
class BiometricSettings
