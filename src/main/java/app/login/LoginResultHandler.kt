/*
 * Handles the outcome of a password login for LoginFragment2. It first dismisses the first
 * progress, then branches on whether the session manager requires PIN verification. When a PIN is
 * required, an unsuccessful result sends the credentials on to the PIN screen. Otherwise an error,
 * a successful or terms-reconfirm result, or the raw throwable decides between showing a message,
 * continuing the login and showing an error.
 */
package app.login

import android.os.Bundle
import app.auth.LoginState
import app.core.BaseApplication
import app.list.FragmentId
import at.lansarix.android.app.ApplicationImpl

class LoginResultHandler(
    private val fragment: LoginFragment2,
    private val email: String,
    private val password: String,
    private val remember: Boolean
) : (LoginState?, Throwable?) -> Unit {

    override fun invoke(result: LoginState?, err: Throwable?) {
        fragment.dismissFirstProgress()

        val navService = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()

        if (navService.requiresPinVerification()) {
            // PIN flow
            val pinRequired = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()
                .requiresPinVerification()
            // A non-null unsuccessful result leads to the PIN screen. The fragment's arguments are
            // reused if present, so the credentials and the remember flag are added to them.
            if (result != null && !result.loginSuccessful && pinRequired) {
                val args = fragment.getArguments() ?: Bundle()
                args.putBoolean("STORE_CREDENTIALS", remember)
                args.putString("LOGIN", email)
                args.putString("PASSWORD", password)
                fragment.navigate(
                    FragmentId.FRAGMENT_M2GO_LOGIN_PIN,
                    args
                )
            } else if (result?.error?.errorMessage != null) {
                fragment.showMessage(result.error?.errorMessage ?: "Unknown error")
            } else if (result != null && (result.reconfirmAgb || result.loginSuccessful)) {
                // A terms reconfirmation continues the login even without success, passing agbUrl
                // and the flag along.
                fragment.loginWithCredentials(
                    result.agbUrl,
                    email,
                    password,
                    remember,
                    result.reconfirmAgb
                )
            } else {
                fragment.showError(err)
            }
        } else if (result?.error != null) {
            // Normal login error
            fragment.showError(null, result.error)
        } else if (result != null && (result.reconfirmAgb || result.loginSuccessful)) {
            fragment.loginWithCredentials(
                result.agbUrl,
                email,
                password,
                remember,
                result.reconfirmAgb
            )
        } else {
            // Reached when result is null or neither successful nor reconfirming; err may itself
            // be null.
            fragment.showError(err)
        }
    }
}
