/*
 * Click listener that opens one of the customer data sub-screens, with index choosing the target:
 * 0 personal data, 1 contact, 2 address, 3 bank data, and any other value consents. Each target
 * receives the customer id in a Bundle under USER_DATA_CUSTOMER_ID.
 */
package app.userdata

import android.os.Bundle
import android.view.View
import app.list.FragmentId
import app.postbox.M2GoEditFragmentFactory

class UserDataNavListener(private val owner: M2GoEditFragmentFactory, private val index: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // If the owner's fragment is not a CustomerDataFragment, the safe cast yields null and the
        // click does nothing.
        when (index) {
            0 -> {
                (owner.fragment as? CustomerDataFragment)?.let {
                    it.navigate(
                        FragmentId.FRAGMENT_M2GO_USER_DATA_PERSONAL,
                        Bundle().apply {
                            // When there is no customer or it has no id, a null value is stored
                            // under the key.
                            putString("USER_DATA_CUSTOMER_ID", it.customer?.customerId)
                        }
                    )
                }
            }

            1 -> {
                (owner.fragment as? CustomerDataFragment)?.let {
                    it.navigate(
                        FragmentId.FRAGMENT_M2GO_USER_DATA_CONTACT,
                        Bundle().apply { putString("USER_DATA_CUSTOMER_ID", it.customer?.customerId) }
                    )
                }
            }

            2 -> {
                (owner.fragment as? CustomerDataFragment)?.let {
                    it.navigate(
                        FragmentId.FRAGMENT_M2GO_USER_DATA_ADDRESS,
                        Bundle().apply { putString("USER_DATA_CUSTOMER_ID", it.customer?.customerId) }
                    )
                }
            }

            3 -> {
                (owner.fragment as? CustomerDataFragment)?.let {
                    it.navigate(
                        FragmentId.FRAGMENT_M2GO_USER_DATA_BANK_DATA,
                        Bundle().apply { putString("USER_DATA_CUSTOMER_ID", it.customer?.customerId) }
                    )
                }
            }

            else -> {
                (owner.fragment as? CustomerDataFragment)?.let {
                    // Any index above 3, and any negative value, falls through to the consents
                    // screen.
                    it.navigate(
                        FragmentId.FRAGMENT_M2GO_USER_DATA_CONSENTS,
                        Bundle().apply { putString("USER_DATA_CUSTOMER_ID", it.customer?.customerId) }
                    )
                }
            }
        }

    }

}
