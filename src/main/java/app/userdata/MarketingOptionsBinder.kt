/*
 * Fills the marketing consent screen from a CustomerRecord. It first decides which customer the
 * fragment holds, then sets the online switch's checked, enabled and caption state and the four
 * marketing switches from the session's defaultPaymentOptions. If no customer results, nothing
 * else changes. The enabled flag is set before the caption because the caption depends on it.
 */
package app.userdata

import android.view.View
import app.customer2.CustomerRecord
import app.prefs.linkifyText
import app.prefs.toDisplayString
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2

internal class MarketingOptionsBinder(private val owner: MarketingConsentFragment) : (CustomerRecord) -> Unit {
    override fun invoke(customerRecord: CustomerRecord) {
        val appHelpers = x_2.p() as ApplicationImpl
        val nav = appHelpers.getCustomerSessionManager()
        // a record of another customer makes the fragment load its own customer again
        owner.customer = if (owner.customer != null) {
            // Throws if the fragment already holds a customer but the record carries none; the
            // assigned value is whatever loadCustomer returns.
            if (owner.customer!!.customerId != customerRecord.customer!!.customerId)
                owner.loadCustomer()
            else
                customerRecord.customer
        } else
            customerRecord.customer

        if (owner.customer != null) {
            owner.onlineSwitch.setChecked(owner.customer!!.isOnline == true)
            // A checked switch stays enabled unless onlineUnsetCustomer is exactly false, so null
            // counts as allowed; an unchecked switch is always enabled.
            if (owner.onlineSwitch.isChecked) {
                owner.onlineSwitch.isEnabled = nav.defaultPaymentOptions.onlineUnsetCustomer != false
            } else
                owner.onlineSwitch.isEnabled = true

            // For example, a checked switch with onlineUnsetCustomer false gets the can-not-unset
            // caption, or its string resource when that caption is null.
            if (owner.onlineSwitch.isEnabled) {
                owner.onlineSwitchText.text = nav.defaultPaymentOptions.onlineCaption ?: toDisplayString(R.string.m2go_registration_r007_1_options_switch_online_text)
            } else
                owner.onlineSwitchText.text = nav.defaultPaymentOptions.onlineCaptionCanNotUnset ?: toDisplayString(R.string.m2go_registration_r007_1_options_switch_online_can_not_unset_text)

            linkifyText(owner.onlineSwitchText)

            val marketingConfig = nav.defaultPaymentOptions.marketingConfiguration
            // True only if the switch flag is on and at least one channel is set; phone.set alone
            // is enough.
            val marketingTextAvailable = nav.defaultPaymentOptions.let { it.userDataMarketingSwitchVisible && marketingConfig != null && (marketingConfig.letter.set || marketingConfig.mail.set || marketingConfig.msg.set || marketingConfig.phone.set) }

            owner.descriptionText.visibility = if (marketingTextAvailable) View.VISIBLE else View.GONE
            // Info text simply mirrors the description's visibility.
            owner.infoText.visibility = if (owner.descriptionText.visibility == View.VISIBLE) View.VISIBLE else View.GONE

            arrayListOf(owner.marketingEmailSwitch,
                    owner.marketingLetterSwitch,
                    owner.marketingPhoneSwitch,
                    owner.marketingMsgSwitch).forEach {
                // Depends on userDataMarketingSwitchVisible alone, not on which channels are set.
                it.visibility = if (nav.defaultPaymentOptions.userDataMarketingSwitchVisible) View.VISIBLE else View.GONE
            }

            when {
                // Without marketing data the four switches keep their current checked and enabled
                // states.
                owner.customer!!.marketing != null -> {
                    owner.marketingLetterSwitch.setChecked(owner.customer!!.marketing!!.letter)
                    owner.marketingPhoneSwitch.setChecked(owner.customer!!.marketing!!.phone)
                    owner.marketingEmailSwitch.setChecked(owner.customer!!.marketing!!.email)
                    owner.marketingMsgSwitch.setChecked(owner.customer!!.marketing!!.msg)

                    // Entries are paired by channel, mail going to the email switch; null is
                    // passed when there is no configuration.
                    owner.applySwitchState(owner.marketingLetterSwitch, marketingConfig?.letter)
                    owner.applySwitchState(owner.marketingPhoneSwitch, marketingConfig?.phone)
                    owner.applySwitchState(owner.marketingEmailSwitch, marketingConfig?.mail)
                    owner.applySwitchState(owner.marketingMsgSwitch, marketingConfig?.msg)
                }
            }
        }
    }
}
