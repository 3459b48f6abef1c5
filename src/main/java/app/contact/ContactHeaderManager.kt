/*
 * Builds the contact header from the data's title and, if the customer session state reports a
 * logged-in customer, appends titleOnline used as a format pattern for the customer number. Both
 * titles fall back to an empty string when data is missing.
 */
package app.contact

import app.core.BaseApplication
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.domain.features.contact.managers.FirebaseContactManager
import kotlin.jvm.internal.x_2

class ContactHeaderManager : FirebaseContactManager() {

    override fun getContactHeader() : String {
        var sb: String = getData()?.title ?: ""
        BaseApplication.appHolder.let {
            val application = (x_2.p() as ApplicationImpl)
            application.getCustomerSessionManager().getState()?.let {
                if (it.loggedIn) {
                    var sb2: String = getData()?.titleOnline ?: ""
                    // A space is added only after a non-blank title. For example, title "Hotline"
                    // with titleOnline "Nr. %s" and number 123 gives "Hotline Nr. 123". A missing
                    // number is formatted as an empty string.
                    sb = sb + (if (!sb.isBlank()) " " else "") + String.format(sb2,
                        ((x_2.p() as ApplicationImpl).getCustomerSessionManager()
                            .getState()?.customer?.customerNumber
                                ?: ""))
                }
            }
        }
        return sb
    }
}
