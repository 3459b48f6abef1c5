/*
 * A completion callback that takes a state and a throwable; which constructor is used fixes kind,
 * flag and target. The primary constructor is private, so kind 0 always has flag true and kind 1
 * always has flag false. As a result kind 0 only dismisses progress, and kind 1 never does. Kind 1
 * pushes the postbox repository's withCustomers result for the current user, if there is one. Kind
 * 2 dismisses progress and may show an info dialog. It then shows an error message first, a
 * success toast next, and otherwise the throwable.
 */
package app.userdata

import app.list.M2GoBaseFragment
import app.analytics.AnalyticsEvent
import at.lansarix.android.app.ApplicationImpl
import app.auth.GeneralState
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2
import app.postbox2.PostboxRepository
import app.prefs.UiUtils

class ResultCallback private constructor(
    val kind: Int,
    val flag: Boolean,
    val target: M2GoBaseFragment
) : (GeneralState?, Throwable?) -> Unit {

    constructor(fragment: CustomerDataFragment2) : this(0, true, fragment)

    constructor(fragment: ConnectedUsersFragment) : this(1, false, fragment)

    constructor(fragment: MarketingConsentFragment, flag: Boolean) : this(2, flag, fragment)

    override fun invoke(state: GeneralState?, throwable: Throwable?): Unit = when (kind) {
        0 -> {
            if (flag) (target as CustomerDataFragment2).dismissFirstProgress()
            Unit
        }
        1 -> {
            if (flag) (target as ConnectedUsersFragment).dismissFirstProgress()
            val repo = (x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository
            val user = (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()
            if (user != null) {
                repo.stateSubject.onNext(repo.withCustomers(user))
            }
            Unit
        }
        else -> {
            val fragment = target as MarketingConsentFragment
            fragment.dismissFirstProgress()
            if (flag) {
                fragment.showInfoDialog(R.string.m2go_registration_r007_1_options_switch_marketing_change_on_title, R.string.m2go_registration_r007_1_options_switch_marketing_change_on_text, NO_OP)
            }
            when {
                // The order matters: a state that carries an error message shows that error even
                // if it is also marked successful.
                state?.error?.errorMessage != null -> fragment.showError(null, state?.error)
                state != null && state.successful -> {
                    AnalyticsEvent("user_data_basic_info_change").log()
                    val toaster = (x_2.p() as ApplicationImpl).getDialogs()
                    val text = UiUtils.getString(R.string.m2go_user_data_r004_3_toast)
                    toaster.showToast(text)
                }
                else -> fragment.showError(throwable)
            }
            Unit
        }
    }
}
