package registration

import at.lansarix.android.app.ApplicationImpl
import kotlin.jvm.internal.x_2

/**
 * Keeps the customer number typed on the registration's customer-data step in the session's
 * registration data, which the step reads back as its default when it is built again.
 */
object CustomerNumberMapper : (String) -> Boolean {
    override fun invoke(text: String): Boolean {
        val session = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
        session.emptyLoginData = session.emptyLoginData.copy(customerNumber = text)
        return true
    }
}
