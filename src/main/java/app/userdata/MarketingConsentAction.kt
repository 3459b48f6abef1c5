package app.userdata

import app.auth.GeneralState
import app.core.BaseApplication
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Single

/**
 * Steps of saving the marketing consent. Kind 0 follows the marketing setup and sends the online
 * status of the switch; kind 1 follows the last request and loads the customer again. A failed
 * state is handed on unchanged and stops the chain.
 */
class MarketingConsentAction(private val fragment: MarketingConsentFragment, private val kind: Int) : (GeneralState) -> Single<GeneralState> {
    override fun invoke(state: GeneralState): Single<GeneralState> {
        if (!state.successful) return Single.just(state)
        val sessionManager = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()
        return when (kind) {
            0 -> sessionManager.setOnlineStatus(fragment.customer?.customerNumber, fragment.onlineSwitch.isChecked)
            else -> sessionManager.reload().map { state }
        }
    }
}
