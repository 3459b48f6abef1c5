/*
 * Callback that receives the result of an automatic login, either as a login state or as an error.
 * It first closes the waiting dialog and then takes at most one branch. Terms reconfirmation opens
 * the terms fragment. A successful login logs an analytics event, shows a toast, subscribes to
 * readings and clears the session selection. A state with an error message is logged, and a
 * maintenance exception swaps the owner's progress dialog for a maintenance dialog. Any other
 * result only closes the dialog.
 */
package app.session

import android.os.Bundle
import app.analytics.AnalyticsEvent
import app.auth.LoginState
import app.core.BaseApplication
import app.core.MainActivityBase
import app.dialog.AlertDialogFragment
import app.list.ErrorDialogs
import app.list.FragmentId
import app.list.M2GoBaseFragment
import app.log.Logger2
import app.meter4.CounterReadingRepository
import app.prefs.UiUtils
import app.ui3.BaseFragment
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

class AutoLoginResultHandler(
            private val dialog: AlertDialogFragment,
            private val owner: SessionController,
            private val activity: MainActivityBase)
        : Lambda<Unit>(2), (LoginState?, Throwable?) -> Unit {

    override fun invoke(loginState: LoginState?, e: Throwable?) {
        // The dialog is dismissed before any branch runs, so it closes on every outcome, including
        // a null state or an unrecognised error.
        dialog.dismiss()
        if (loginState != null && (loginState.reconfirmAgb || loginState.loginSuccessful)) {
            // reconfirmAgb is checked before loginSuccessful, so a state with both flags set opens
            // the terms screen and skips the success steps.
            if (loginState.reconfirmAgb) {
                val loginFragment = ((BaseApplication.appHolder
                        .getAppInstance() as ApplicationImpl)
                        .createContextBinder(activity).createFragment(
                            FragmentId.FRAGMENT_M2GO_LOGIN_AGB, false))
                if (loginFragment != null) {
                    // Only an M2GoBaseFragment gets the arguments bundle; a fragment of any other
                    // type is still shown, but without the terms URL.
                    val fragment = if (loginFragment is M2GoBaseFragment) loginFragment else null
                    if (fragment != null) {
                        val bundle = android.os.Bundle()
                        // agbUrl is stored under the key ADB_URL; a null URL is stored as null.
                        bundle.putString("ADB_URL", loginState.agbUrl)
                        fragment.savedArguments = bundle
                    }
                    activity.showFragment(loginFragment)
                }
            } else {
                AnalyticsEvent("m2go_login_success").executeAll()
                val sessionRepository = (x_2.p() as ApplicationImpl).getCustomerSessionManager()

                val message = UiUtils.toDisplayString(R.string.m2go_login_r004_2_success)
                (x_2.p() as ApplicationImpl).getDialogs().showToast(message)

                val locationProvider = (x_2.p() as ApplicationImpl).getReadingSource()

                // NavigationHandler kind 0 casts each value it receives to BaseFragment and shows
                // it, so every value the reading subscription delivers goes straight to
                // showFragment.
                val callback = NavigationHandler(activity, 0)
                (locationProvider as CounterReadingRepository)
                        .subscribeToReadings(true, callback)
                (x_2.p() as ApplicationImpl).getCustomerSessionManager().clearSelection()
            }
        } else if (loginState?.error?.errorMessage != null) {
            val tag = owner.javaClass.simpleName
            // The branch condition already proved that loginState, error and errorMessage are
            // non-null, so this assertion cannot throw here.
            val error = loginState.error!!
            Logger2.error(null,
                    "Error in AutoLogin process"
                            + "\n" + error.errorCode
                            + " - " + error.errorKey
                            + "\n" + error.errorMessage,
                    tag, null)
        } else if (e is SIVClient.SIVMaintenanceException) {
            // The owner's existing progress dialog is closed first, so only one dialog is open at
            // a time; with no activity host, no maintenance dialog replaces it.
            owner.progressDialog?.dismiss()
            val host = BaseFragment.activityHost
            if (host != null) {
                owner.progressDialog = ErrorDialogs.showMaintenanceDialog(host, e)
            }
        }
    }
}
