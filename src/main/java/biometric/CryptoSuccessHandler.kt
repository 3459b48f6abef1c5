/*
 * Hands the callback the cipher from the prompt's crypto object after success. If the result has
 * none, the callback never runs.
 */
package biometric

import androidx.biometric.BiometricPrompt.AuthenticationResult
import javax.crypto.Cipher

class CryptoSuccessHandler(private val callback: (Cipher?) -> Unit) :
    (AuthenticationResult) -> Unit {
    override fun invoke(result: AuthenticationResult) {
        result.cryptoObject?.cipher?.apply {
            callback.invoke(this)
        }
    }
}
