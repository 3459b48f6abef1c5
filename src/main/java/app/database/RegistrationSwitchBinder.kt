/*
 * Binds the switch rows of the registration options list: position 0 is the online switch and
 * every other position the marketing switch. Each row gets a title, an initial check state, a
 * visibility and a hint text, taken from the customer session's default options. The row keeps the
 * switch in a shared Ref so that other holders of that Ref can read it, and a hidden row leaves
 * the Ref null. The database constructor fills the fields with an adapter and a statement instead,
 * and onItemBound's casts only succeed for instances made with the first constructor.
 */
package app.database

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.login.SettingsRowFactory
import app.prefs.UiUtils
import app.ui3.FirstTimeSetupFragment
import app.ui3.ScreenListener
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import de.daldetra.android.meinsws.master.R
import java.io.Serializable
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2
import registration.RegistrationEmptyFragment

class RegistrationSwitchBinder : ScreenListener {
    /**
     * onItemBound casts this to SettingsRowFactory to reach the fragment currently shown.
     */
    @JvmField val host: Any?

    @JvmField val onlineSwitch: Any?

    @JvmField val marketingSwitch: Any?

    constructor(host: Any?, onlineSwitch: Serializable?, marketingSwitch: Serializable?) {
        this.host = host
        this.onlineSwitch = onlineSwitch
        this.marketingSwitch = marketingSwitch
    }

    constructor(context: M2GoDatabase) {
        this.host = context
        this.onlineSwitch = InsertAdapter(context, 2)
        this.marketingSwitch = DeleteQueryStatement(context, 4)
    }

    override fun onItemBound(
        registeredLayout: Int,
        view: View?,
        parentContainer: LinearLayout,
        parentFragment: FirstTimeSetupFragment,
        pos: Int
    ) {
        // Only rows inflated from v_registration_switch are handled, and only while the host shows
        // a RegistrationEmptyFragment; in every other case the view is left untouched.
        if (view != null && registeredLayout == R.layout.v_registration_switch) {
            val fragment = (this.host as SettingsRowFactory).getFragment()
            if (fragment !is RegistrationEmptyFragment) return
            if (pos == 0) {
                val uiSettings = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions
                val state: SwitchCompat? = view.findViewById(R.id.switch_button)
                @Suppress("UNCHECKED_CAST")
                val onlineRef = this.onlineSwitch as Ref.ObjectRef<SwitchCompat?>
                if (state != null) {
                    state.text = UiUtils.toDisplayString(R.string.m2go_registration_r007_1_options_switch_online_title)
                    // The registration's own choice takes precedence over the settings default. If
                    // both are null, the switch stays unchecked. The registration keeps the online
                    // choice in marketingEnabled (CertificateChainAction kind 1 stores it there and
                    // submit sends it as the online flag); until it is switched on it counts as not
                    // made.
                    val state1: Boolean? = (x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData.marketingEnabled.takeIf { it }
                        ?: (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineDefaultRegister
                    // For example, marketingEnabled false with onlineDefaultRegister true gives a
                    // checked switch, while marketingEnabled false with a null default gives an
                    // unchecked one.
                    state.isChecked = state1 == true
                    onlineRef.element = state
                    // Lock the switch when the customer may not change its current state
                    val current = onlineRef.element
                    // For example, onlineSetCustomer false with an unchecked switch, or
                    // onlineUnsetCustomer false with a checked one, disables it; a null flag never
                    // locks, because both tests compare against false.
                    if ((uiSettings.onlineSetCustomer == false && current != null && !current.isChecked) ||
                        (uiSettings.onlineUnsetCustomer == false && onlineRef.element?.isChecked == true)
                    ) {
                        onlineRef.element?.isEnabled = false
                    }
                }
                // A hidden row clears the ref, so the switch is not read afterwards.
                if (uiSettings.onlineSetRegister == false) {
                    onlineRef.element = null
                    view.visibility = View.GONE
                    onlineRef.element?.isChecked = false
                }
                // Declared non-null, so a row layout without a hint view throws here.
                val hint: TextView = view.findViewById(R.id.hint)
                val onlineCaption = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineCaption
                // A caption from the default options overrides the bundled text, and either one is
                // then passed to linkifyText with the same arguments.
                hint.text = onlineCaption
                    ?: UiUtils.toDisplayString(R.string.m2go_registration_r007_1_options_switch_online_text)
                UiUtils.linkifyText(hint, null, 3)
            } else {
                val swtch: SwitchCompat? = view.findViewById(R.id.switch_button)
                @Suppress("UNCHECKED_CAST")
                val marketingRef = this.marketingSwitch as Ref.ObjectRef<SwitchCompat?>
                if (swtch != null) {
                    swtch.text = UiUtils.toDisplayString(R.string.m2go_registration_r007_1_options_switch_marketing_title)
                    // Unlike the online switch, the marketing switch always starts unchecked
                    // whatever was stored before.
                    swtch.isChecked = false
                    marketingRef.element = swtch
                }
                // Visibility depends only on registrationMarketingSwitchVisible; when it is false,
                // the Ref is cleared and the row is hidden, as for the online row.
                if (!(x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.registrationMarketingSwitchVisible) {
                    marketingRef.element = null
                    view.visibility = View.GONE
                    marketingRef.element?.isChecked = false
                }
                val hint: TextView = view.findViewById(R.id.hint)
                val marketingCaption = (x_2.p() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.marketingCaption
                // The settings caption takes precedence over the bundled marketing text, just as
                // for the online row.
                hint.text = marketingCaption
                    ?: UiUtils.toDisplayString(R.string.m2go_registration_r007_1_options_switch_marketing_text)
                UiUtils.linkifyText(hint, null, 3)
            }
        }
    }
}
