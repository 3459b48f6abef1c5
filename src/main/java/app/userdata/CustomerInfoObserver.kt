/*
 * Handles each value from the contact filter subject, cast to CustomerAndLocationFilter, for a
 * CustomerDataFragment. Variant 0, subscribed in onCreate, only takes over a non-null selected
 * customer. Any other variant, subscribed from setupContent, reconciles the selection with the
 * current customer and then refreshes the name views.
 */
package app.userdata

import app.customer2.CustomerAndLocationFilter
import kotlin.jvm.internal.Lambda

class CustomerInfoObserver(private val owner: CustomerDataFragment, private val variant: Int) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(value: Any?) {
        value as CustomerAndLocationFilter
        when (variant) {
            0 -> {
                //Take over the selected customer, if there is one
                val selected = value.customer
                if (selected != null) {
                    owner.customer = selected
                }
            }
            else -> {
                if (owner.customer != null) {
                    // A differing id, including no selection, resets the customer to the one named
                    // by the saved argument, or to the primary customer when no id argument was
                    // saved.
                    if (owner.customer!!.customerId != value.customer?.customerId) {
                        owner.customer = CustomerDataFragment.findCustomerById(owner.savedArguments?.getString(CustomerDataFragment.ARGUMENT_USER_DATA_CUSTOMER_ID))
                    } else {
                        owner.customer = value.customer
                    }
                } else {
                    owner.customer = value.customer
                }
                if (owner.customer != null) {
                    owner.updateCustomerViews(owner.customer)
                }
            }
        }
    }
}
