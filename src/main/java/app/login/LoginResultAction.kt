/*
 * Finishes a login attempt in one of two ways. It either opens the terms screen with the given URL
 * under "ADB_URL", or it records the success, shows a toast, refreshes the session, subscribes to
 * readings and lets the fragment finish navigation.
 */
package app.login

import android.os.Bundle
import app.functions.VoidAction

import at.lansarix.android.app.ApplicationImpl

import app.prefs.UiUtils

import app.list.Dialogs
import app.list.FragmentId

import de.daldetra.android.meinsws.master.R

import app.analytics.AnalyticsEvent

import app.meter4.CounterReadingRepository

import app.core.MainActivityBase
import app.session.NavigationHandler

class LoginResultAction(
    val showAgb: Boolean,
    val fragment: LoginFragment,
    val adbUrl: String?,
) : VoidAction {
    override fun invoke() {
        // On this path none of the success steps run: no analytics event, no toast, no session
        // refresh.
        if (showAgb) {
            val target = FragmentId.FRAGMENT_M2GO_LOGIN_AGB
            val bundle = Bundle()
            bundle.putString("ADB_URL", adbUrl)
            fragment.navigate(target, bundle)
        }

        else {
            AnalyticsEvent("m2go_login_success").log()
            (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDownPaymentRepository()
            val message = UiUtils.toDisplayString(R.string.m2go_login_r004_2_success)
            Dialogs.showToast(message)
            (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().refresh()
            ((kotlin.jvm.internal.x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).subscribeToReadings(
                true,
                NavigationHandler(fragment.requireActivity() as MainActivityBase, 0)
            )
            // Called last, after the session refresh and the readings subscription have started,
            // because it may navigate away from the fragment.
            fragment.onLoginCompleted(null)
        }
    }

}
