/*
 * Pairs GCM ciphertext with the IV needed to decrypt it later.
 */
package biometric

data class CiphertextWrapper(
    val ciphertext: ByteArray?,
    val initializationVector: ByteArray?
)
