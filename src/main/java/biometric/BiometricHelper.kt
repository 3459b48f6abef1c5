/*
 * Runs an Android biometric prompt before a keystore cipher is used to encrypt or decrypt the
 * biometric credential. Each authenticate method first asks the application's CryptographyManager
 * for a cipher on KEY_NAME_BIOMETRIC. It then prefers a strong-biometric prompt that wraps that
 * cipher in a CryptoObject, and falls back to a weak-biometric prompt without one. The success
 * handler chosen here decides what reaches onAuthenticated: the unlocked cipher after a strong
 * prompt, or null after a weak one. Both paths share buildPromptInfo and the availability checks
 * in the companion.
 */
package biometric

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.core.BaseApplication
import app.prefs.toDisplayString
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import javax.crypto.Cipher

class BiometricHelper {

    /**
     * Builds a prompt whose callbacks run on the activity's main executor. AuthCallback receives
     * this helper, the error handler and the success handler, and the caller starts the prompt
     * with authenticate.
     */
    fun createPrompt(
        activity: AppCompatActivity,
        processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        onError: ((Int, String) -> Unit)?
    ): BiometricPrompt {
        val executor = ContextCompat.getMainExecutor(activity)
        val biometricPrompt = BiometricPrompt(
            activity,
            executor,
            AuthCallback(this, onError, processSuccess)
        )
        return biometricPrompt

    }


    fun authenticateDecrypt(
        activity: AppCompatActivity,
        iv: ByteArray,
        onAuthenticated: (Cipher?) -> Unit,
        onError: ((Int, String) -> Unit)?
    ) {

        // BaseApplication.instance must be an ApplicationImpl, or the cast throws. The IV must be
        // the one stored with the ciphertext. A null cipher, which covers any failure inside the
        // manager, keeps the flow out of the strong branch.
        val cipher = (BaseApplication.instance as ApplicationImpl).getCryptographyManager().getDecryptCipher(
            KEY_NAME_BIOMETRIC,
            iv,
            true
        )

        when {
            // The strong prompt runs only when the hardware qualifies and a cipher exists. The
            // CryptoObject binds the prompt to the cipher, so success hands back that same cipher,
            // unlocked for doFinal.
            isStrongBiometricAvailable(activity) && cipher != null -> {

                val allowedAuthenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG
                val promptInfo =
                    buildPromptInfo(
                        R.string.m2core_biometric_prompt_info_title_decryption,
                        R.string.m2core_biometric_prompt_info_description_decryption,
                        R.string.m2core_biometric_prompt_info_subtitle_decryption,
                        R.string.m2core_biometric_prompt_info_use_app_password_decryption,
                        allowedAuthenticators
                    )
                createPrompt(
                    activity,
                    CryptoSuccessHandler(onAuthenticated), AuthErrorHandler(onError, MODE_STRONG_BIOMETRIC)
                ).authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
            }
            // Fallback when strong biometrics are missing or the cipher is null. There is no
            // CryptoObject, so onAuthenticated gets null. When neither branch matches, no callback
            // is made at all.
            isWeakBiometricAvailable(activity) -> {
                val allowedAuthenticators =
                    BiometricManager.Authenticators.BIOMETRIC_WEAK
                createPrompt(
                    activity,
                    AuthSuccessHandler(onAuthenticated), AuthErrorHandler(onError, MODE_WEAK_BIOMETRIC)
                ).authenticate(
                    buildPromptInfo(
                        R.string.m2core_biometric_prompt_info_title_decryption,
                        R.string.m2core_biometric_prompt_info_subtitle_decryption,
                        R.string.m2core_biometric_prompt_info_description_decryption,
                        R.string.m2core_biometric_prompt_info_use_app_password_decryption,
                        allowedAuthenticators
                    )
                )
            }
        }

    }

    /**
     * Makes the same two-branch choice as authenticateDecrypt. The encrypt cipher takes no IV
     * because it creates its own, and neither prompt gets an error handler.
     */
    fun authenticateEncrypt(
        activity: AppCompatActivity, onAuthenticated: (Cipher?) -> Unit
    ) {
        val cipher =
            (BaseApplication.instance as ApplicationImpl).getCryptographyManager().getEncryptCipher(KEY_NAME_BIOMETRIC, true)

        when {
            isStrongBiometricAvailable(activity) && cipher != null -> {

                val allowedAuthenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG
                val promptInfo = buildPromptInfo(
                    R.string.m2core_biometric_prompt_info_title_encryption,
                    R.string.m2core_biometric_prompt_info_description_encryption,
                    R.string.m2core_biometric_prompt_info_subtitle_encryption,
                    R.string.m2core_biometric_prompt_info_use_app_password_encryption,
                    allowedAuthenticators
                )
                // Passes null for onError, so no caller callback is supplied for errors from this
                // prompt.
                createPrompt(
                    activity,
                    CipherSuccessHandler(onAuthenticated), null
                ).authenticate(
                    promptInfo,
                    BiometricPrompt.CryptoObject(cipher)
                )
            }
            // Weak fallback. SuccessNoCryptoHandler reports null, so the caller learns only that
            // the user authenticated.
            isWeakBiometricAvailable(activity) -> {
                val allowedAuthenticators =
                    BiometricManager.Authenticators.BIOMETRIC_WEAK
                createPrompt(
                    activity,
                    SuccessNoCryptoHandler(onAuthenticated), null
                ).authenticate(
                    buildPromptInfo(
                        R.string.m2core_biometric_prompt_info_title_encryption,
                        R.string.m2core_biometric_prompt_info_description_encryption,
                        R.string.m2core_biometric_prompt_info_subtitle_encryption,
                        R.string.m2core_biometric_prompt_info_use_app_password_encryption,
                        allowedAuthenticators
                    )
                )
            }
        }

    }


    companion object {
        /**
         * All four text arguments are string resources, and text becomes the subtitle only if it
         * is not blank. When only biometric authenticators are allowed, the library requires
         * negative-button text, or build() throws.
         */
        fun buildPromptInfo(
            title: Int,
            text: Int,
            description: Int,
            cancel: Int,
            authenticators: Int
        ): BiometricPrompt.PromptInfo {
            BiometricPrompt.PromptInfo.Builder().apply {
                setTitle(title.toDisplayString())
                text.toDisplayString().let {
                    if (!it.isBlank()) this.setSubtitle(it)
                }
                setDescription(description.toDisplayString())
                // Skips the explicit confirmation step after a passive biometric, such as a face,
                // is recognised.
                setConfirmationRequired(false)
                setNegativeButtonText(cancel.toDisplayString())
                setAllowedAuthenticators(
                    authenticators
                )

            }.build().let {
                return it
            }
        }


        fun isStrongBiometricAvailable(context: Context): Boolean {
            val biometricManager = BiometricManager.from(context)

            // Returns true only for BIOMETRIC_SUCCESS. Any other status, such as no hardware or
            // nothing enrolled, counts as unavailable.
            return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
        }

        fun isWeakBiometricAvailable(context: Context): Boolean {
            val biometricManager = BiometricManager.from(context)

            return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
        }

        /**
         * Indicates if any biometric authentication is available
         * @param context the current context
         * @return true if one of the methods is supported
         */
        fun isAnyAuthAvailable(context: Context) =
            isStrongBiometricAvailable(context) || isWeakBiometricAvailable(context)
    }
}
