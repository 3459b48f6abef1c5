/*
 * Step in a Single chain. A successful response leads to saving the online switch's checked state
 * for the fragment's customer, while a failed one passes on unchanged.
 */
package app.userdata

import app.auth.GeneralState
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Single
import kotlin.jvm.internal.x_2

/** Saves the state of the online switch once the preceding request succeeded. */
internal class OnlineSettingSaver(private val owner: MarketingConsentFragment) : (GeneralState) -> Single<GeneralState> {
    override fun invoke(response: GeneralState): Single<GeneralState> {
        return if (response.successful) {
            val nav = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
            val online = owner.onlineSwitch.isChecked
            // A null customer number is passed on as is.
            nav.setOnlineStatus(owner.customer?.customerNumber, online)
        } else {
            Single.just(response)
        }
    }
}
