/*
 * Passes the cipher unlocked by a crypto-bound prompt to the callback. If the result carries no
 * cipher, the callback is not called.
 */
package biometric

import androidx.biometric.BiometricPrompt.AuthenticationResult
import javax.crypto.Cipher

class CipherSuccessHandler(private val callback: (Cipher?) -> Unit) : (AuthenticationResult) -> Unit {
    override fun invoke(it: AuthenticationResult) {
        it.cryptoObject?.cipher?.apply {
            callback.invoke(this)
        }
    }
}
