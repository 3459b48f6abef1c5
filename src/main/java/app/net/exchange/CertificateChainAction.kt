/*
 * Runs one of three deferred actions picked by kind: cleaning an OkHttp peer certificate chain for
 * the address host, storing two switch states in the customer session's empty login data and then
 * submitting registration, or opening a contract dialog. Callers must pass owner, first and second
 * of the types the chosen kind casts them to, or a ClassCastException is thrown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.net.exchange

import androidx.appcompat.widget.SwitchCompat
import app.contract.Contract
import app.contracts2.ContractDetailFragment2
import app.login.SettingsRowFactory
import app.login.UiActionLambda
import registration.RegistrationEmptyFragment
import at.lansarix.android.app.ApplicationImpl
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake

// Several captured actions share this class; [kind] selects which one runs.
class CertificateChainAction(val owner: Any, val kind: Int, val first: Any, val second: Any) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            // Throws if the pinner has no chain cleaner; the result is the cleaned certificate
            // list.
            0 -> (owner as CertificatePinner).certificateChainCleaner!!.clean((first as Handshake).peerCertificates, (second as Address).url.host)
            1 -> {
                val fragment = (owner as SettingsRowFactory).fragment
                if (fragment is RegistrationEmptyFragment) {
                    val session = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
                    val user = (x_2.p() as ApplicationImpl).getCustomerSessionManager().emptyLoginData
                    // A switch reference that is still unset counts as off. The first switch is
                    // the marketing consent, the second the online customer option; submit sends
                    // them in this order.
                    session.emptyLoginData = user.copy(marketingEnabled = (first as Ref.ObjectRef<*>).element?.let { (it as SwitchCompat).isChecked } ?: false, termsAccepted = (second as Ref.ObjectRef<*>).element?.let { (it as SwitchCompat).isChecked } ?: false)
                    fragment.submitRegistration()
                    fragment
                } else {
                    // Any other fragment yields null and leaves the session unchanged.
                    null
                }
            }
            else -> {
                val fragment = owner as ContractDetailFragment2
                val action = UiActionLambda(26, fragment, second as Ref.ObjectRef<*>)
                // Any kind besides 0 and 1 lands here; the dialog's callback passes its argument
                // to the action built above.
                fragment.showContractDialog(first as Contract, { action(it) }, null)
            }
        }
    }
}
