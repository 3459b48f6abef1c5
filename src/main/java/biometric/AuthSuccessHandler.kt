/*
 * Ends a successful prompt by calling the callback with a null cipher and ignoring the result.
 */
package biometric

import androidx.biometric.BiometricPrompt.AuthenticationResult
import javax.crypto.Cipher

class AuthSuccessHandler(private val callback: (Cipher?) -> Unit) : (AuthenticationResult) -> Unit {
    override fun invoke(it: AuthenticationResult) {
        callback.invoke(null)
    }
}
