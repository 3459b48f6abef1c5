package app.login

import app.core.BaseApplication

import at.lansarix.android.app.ApplicationImpl

import app.auth.LoginCredentials

import biometric.BiometricHelper

import app.prefs.PreferenceStore

import app.list.M2GoBaseFragment

import de.daldetra.android.meinsws.master.R

import app.dialog.AlertDialogFragment

import app.ui.ActivityHelper

import android.os.Bundle
import app.ui3.BaseFragment
import app.ui3.Navigator
import fragments.FragmentFactory

open class LoginFragment : M2GoBaseFragment() {
    /**
     * The login screens open their follow-up screens (PIN, terms, password reset) through the
     * factory's user branch.
     */
    override fun getNavigator(): Navigator {
        val activity = BaseFragment.activityHost!!
        return FragmentFactory(activity, 13)
    }

    /**
     * The login (e-mail address) this screen was opened for, handed on under "LOGIN" to the PIN
     * and new-password screens; null when none was given.
     */
    val email: String?
        get() = savedArguments?.getString("LOGIN")

    fun loginWithCredentials(
        adbUrl: String?,
        login: String,
        password: String,
        biometric: Boolean,
        showAgb: Boolean,
    ) {
        val onFinished = LoginResultAction(showAgb, this, adbUrl)
        // When biometric use is asked for and the device offers some authentication, the user is
        // asked first. Both buttons receive onFinished so either choice can finish the flow.
        if (biometric) {
            (BaseApplication.instance as ApplicationImpl).getContractRepository()
            val context = requireContext()
            if (BiometricHelper.isAnyAuthAvailable(context)) {
                getContext()
                val dialogBuilder = ActivityHelper(22, false)
                dialogBuilder.dialogFragment = AlertDialogFragment()
                dialogBuilder.setTitle(R.string.m2go_login_r004_2_biometric_prompt_title)
                dialogBuilder.setMessage(R.string.m2go_login_r004_2_biometric_prompt_text)
                dialogBuilder.addButton(
                    1,
                    R.string.m2go_login_r004_2_biometric_prompt_yes,
                    LoginClickListener(this, login, password, onFinished, 0)
                )
                dialogBuilder.addButton(
                    0,
                    R.string.m2go_login_r004_2_biometric_prompt_no,
                    LoginClickListener(this, login, password, onFinished, 1)
                )

                dialogBuilder.show(getFragmentManager(), getTag())
                // Returning here means onFinished runs only from the dialog buttons.
                return
            }
        }
        // Reached when biometric use was asked for but no authentication is available. Credentials
        // are then saved without requiring auth and a sign-in is started.
        if (biometric) {
            (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getPreferenceManager()
            PreferenceStore.putBoolean2("M2CORE_CREDENTIALS_REQUIRE_AUTH", false)
            val sessionRepository = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
            val context = requireContext()
            sessionRepository.saveAutoLogin(
                context,
                LoginCredentials(login, password),
                null
            )
            onFinished.invoke()
        }
        else {
            // Without the biometric option no sign-in is started here; only the final step runs.
            onFinished.invoke()
        }
    }

    /**
     * Ends a successful login on the home screen; the login screens on the back stack are
     * dropped with it. A feature asked for before the login has already opened over this screen
     * once the login held (MainActivity.handleFeaturePrompt) and stays: its entry then starts at
     * this screen's name, so that back from it pops both and returns home. Without an activity
     * nothing happens.
     */
    fun onLoginCompleted(arguments: Bundle?) {
        val host = BaseFragment.activityHost ?: return
        val navigator = host.fragmentNavigator
        if (navigator.currentFragment !== this) {
            if (navigator.backStackNames.size > 1) {
                navigator.backStackNames.pop()
                navigator.entries.lastOrNull()?.name = navigator.backStackNames.lastOrNull()
            }
            return
        }
        host.navigateTo(host.mainScreenId, clearStack = true)
    }
}
