package app.login

import android.os.Bundle

import at.lansarix.android.app.ApplicationImpl

import common.localizedString

import app.list.Dialogs
import app.list.FragmentId

import de.daldetra.android.meinsws.master.R

import logging.UsageEvent

import app.meter4.CounterReadingRepository

/**
 * Final login step. With showAgb it only opens the terms screen; otherwise it confirms success,
 * refreshes data and signals completion.
 */
class LoginResultAction(
    val showAgb: Boolean,
    val fragment: LoginFragment,
    val adbUrl: String?,
) : Function0<Unit> {
    override fun invoke() {
        if (showAgb) {
            val target = FragmentId.FRAGMENT_M2GO_LOGIN_AGB
            val bundle = Bundle()
            // adbUrl may be null and is then stored as null.
            bundle.putString("ADB_URL", adbUrl)
            fragment.navigate(target, bundle)
        }

        else {
            UsageEvent("m2go_login_success").send()
            (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getUserProfile()
            val message = localizedString(R.string.m2go_login_r004_2_success)
            Dialogs.showMessage(message)
            (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getSessionRepository().refresh()
            ((kotlin.jvm.internal.x_2.p() as ApplicationImpl).getLocationProvider() as CounterReadingRepository).subscribeToReadings(
                true,
                LIMIT
            )
            // Called last, after the message is shown and the refresh and reading subscription
            // have been started.
            fragment.onLoginCompleted(null)
        }
    }

}
