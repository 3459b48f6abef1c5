/*
 * Runs one of several fragment actions chosen by variant: 1 submits the owner's form, and any
 * variant other than 0 or 1 moves the parsed birthdate field into the owner's customer.
 */
package app.userdata

import app.core.BaseApplication

import at.lansarix.android.app.ApplicationImpl
import kotlin.jvm.internal.Lambda

class CustomerSaveTask(private val owner : UserDataBaseFragment, private val variant: Int) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
                owner.birthdateField?.let { _ ->
                    (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().apply {
                    }
                }
            }
            1 -> owner.submitForm()
            else -> owner.customer?.let { customer ->
                //Take over the birthday from the field
                val dateFormat = (BaseApplication.instance as ApplicationImpl).getDateFormats().dateFormat()
                // The customer is replaced by a copy carrying the new birthday; without a customer
                // nothing happens.
                owner.customer = customer.copy(birthday = dateFormat.parse(owner.birthdateField?.value ?: ""))
            }
        }
    }
}
