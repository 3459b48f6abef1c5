package app.biometric

import androidx.fragment.app.Fragment
import app.auth.LoginCredentials
import at.lansarix.android.app.ApplicationImpl
import javax.crypto.Cipher
import kotlin.jvm.internal.x_2

/**
 * Runs after the biometric prompt that protects the saved credentials again, once the password
 * (kind 22) or the user name (kind 23) was changed: the session's current login and password are
 * saved with the cipher the prompt returned. [unlockCipher] is the cipher that opened the old
 * credentials before the change.
 */
class BiometricCallback(
    private val kind: Int,
    private val fragment: Fragment,
    private val unlockCipher: Cipher
) : (Cipher?) -> Unit {

    override fun invoke(cipher: Cipher?) {
        val sessionManager = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
        val state = sessionManager.getState() ?: return
        val login = state.username
        val password = state.password ?: return
        sessionManager.saveAutoLogin(fragment.requireContext(), LoginCredentials(login, password), cipher)
    }
}
