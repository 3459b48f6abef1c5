/*
 * Reports success from a prompt run without a crypto object by calling the callback with a null
 * cipher.
 */
package biometric

import androidx.biometric.BiometricPrompt.AuthenticationResult
import javax.crypto.Cipher

/**
 * A Success handler for ENCRYPTION results
 */
class SuccessNoCryptoHandler(private val callback: (Cipher?) -> Unit) :
    (AuthenticationResult) -> Unit {
    override fun invoke(it: AuthenticationResult) {
        callback.invoke(null)
    }

}
