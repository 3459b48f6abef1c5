/*
 * Handles the steps of account deletion, with index choosing the step. Index 2 receives a
 * GeneralState and, on success, starts the follow-up request, subscribing new instances with index
 * 0 for the Boolean result and index 1 for an error, so that request ends in one of those two
 * branches. Each branch that ends the flow dismisses all progress before showing anything.
 */
package app.userdata

import app.analytics.AnalyticsEvent
import app.auth.GeneralState
import app.auth.SivError
import app.home.ActionConsumer
import app.prefs.UiUtils
import app.ui3.ActionRunnable
import app.util.M2GoEditFragment
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

class DeleteAccountCallback(private val fragment: AccountInfoFragment, private val index: Int) :
    Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                // A non-Boolean or null argument makes this cast throw.
                val success = p1 as Boolean
                fragment.dismissAllProgress()
                if (!success) {
                    fragment.showError(
                        null, SivError(
                            "",
                            "",
                            "Unknown logout error"
                        )
                    )
                } else {
                    // The ActionRunnable is queued on the main handler, so it runs on the main
                    // thread later rather than inline here.
                    UiUtils.getMainHandler().post(ActionRunnable(fragment, 2))
                    fragment.showInfoDialog(
                        R.string.m2go_user_data_r007_3_delete_account_success_title,
                        R.string.m2go_user_data_r007_3_delete_account_success_text,
                        NO_OP
                    )
                    AnalyticsEvent("user_data_delete_account").log()
                }
            }

            1 -> {
                val t = p1 as Throwable
                fragment.dismissAllProgress()
                fragment.showError(t)
            }

            2 -> {
                val (success, error) = p1 as GeneralState
                // Fails when success is false or when an error message is present even though
                // success is true; the error passed on may be null when only success is false.
                if (!success || error?.errorMessage != null) {
                    fragment.dismissAllProgress()
                    fragment.showError(null, error)
                } else {
                    val disposable = UiUtils.applySchedulers(
                        M2GoEditFragment.asSingle(
                            (x_2.p() as ApplicationImpl).getCustomerSessionManager(),
                            fragment.requireContext()
                        )
                    )
                        .subscribe(
                            ActionConsumer(DeleteAccountCallback(fragment, 0), 13),
                            ActionConsumer(DeleteAccountCallback(fragment, 1), 14)
                        )
                    // Tracking the subscription lets it be disposed together with the fragment's
                    // other disposables.
                    fragment.getDisposables().add(disposable)
                }
            }

            else -> {
                val throwable = p1 as Throwable?
                fragment.dismissAllProgress()
                fragment.showError(throwable)
            }
        }
    }
}
