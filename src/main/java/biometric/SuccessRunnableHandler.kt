/*
 * Runs the wrapped ActionWrapper, held as a no-argument function, once authentication succeeds,
 * and ignores the result.
 */
package biometric

import androidx.biometric.BiometricPrompt
import app.login.ActionWrapper

class SuccessRunnableHandler(callback: ActionWrapper) :
    (BiometricPrompt.AuthenticationResult) -> Unit {
    private val callback: () -> Unit = callback

    override fun invoke(it: BiometricPrompt.AuthenticationResult) {
        callback.invoke()
    }

}
