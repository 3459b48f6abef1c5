package biometric

import androidx.biometric.BiometricPrompt

/**
 * Hands the prompt's result on: a success to processSuccess, an error (including the negative
 * button "use app password") to onError. A failed single attempt keeps the prompt open.
 */
class AuthCallback(
    private val helper: BiometricHelper,
    private val onError: ((Int, String) -> Unit)?,
    private val processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        onError?.invoke(errorCode, errString.toString())
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        processSuccess(result)
    }
}
