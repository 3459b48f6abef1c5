package biometric

/**
 * The application's holder for biometric login state. The application hands it out through
 * getBiometricRepository(); no caller reads anything from it, so it has no members.
 */
class BiometricRepository

/** The provider factory builds the repository under this name. */
typealias MeterDetailFragment = BiometricRepository
