/*
 * A step that maps a GeneralState to itself. After a successful state, it stores the four
 * marketing flags given at construction through CustomerSessionManager. Otherwise it changes
 * nothing.
 */
package app.auth

import app.customer.CustomerSessionManager
import at.lansarix.android.m2go.network.entities.responses.GetMarketingSetupData

class MarketingSetupAction(
    private val marketingSetupState: CustomerSessionManager,
    private val mail: Boolean,
    private val phone: Boolean,
    private val msg: Boolean,
    private val letter: Boolean,
) : (GeneralState) -> GeneralState {

    override fun invoke(state: GeneralState): GeneralState {
        if (state.successful) {
            val marketingSetupResponseData = GetMarketingSetupData().apply {
                // The labelled this selects the constructor flag, because a bare mail inside apply
                // would name the new object's own property.
                this.mail = this@MarketingSetupAction.mail
                this.phone = this@MarketingSetupAction.phone
                this.msg = this@MarketingSetupAction.msg
                this.letter = this@MarketingSetupAction.letter
            }
            marketingSetupState.storeMarketingSetup(marketingSetupResponseData)
        }
        return state
    }
}
