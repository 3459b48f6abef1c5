/*
 * Lists the customer's contacts in a RecyclerView and reacts to session state changes, sending
 * both item clicks (index 0) and each emitted state (index 1) to UserDataCallback. The
 * subscription is added to the fragment's disposables so it is released with them; this screen has
 * no form, so isFormValid always returns false and saveCustomer does nothing.
 */
package app.userdata

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.lansarix.android.app.ApplicationImpl
import app.customer2.ContactType
import contacts.ContactsAdapter
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2

class ContactsFragment : UserDataBaseFragment() {
    var adapter: ContactsAdapter? = null
    /**
     * Evaluated once when the fragment is constructed; stays null if the session has no customer
     * contact types, and drops any entries that are not ContactType.
     */
    val contactTypes = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
        .defaultPaymentOptions
        .customerContactTypes?.filterIsInstance<ContactType>()

    override var menuResId: Int? = null

    override fun isFormValid(): Boolean = false

    override fun saveCustomer() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //setting recycle adapter
        this.view?.findViewById<RecyclerView>(R.id.contact_item_holder)?.let {
            adapter = ContactsAdapter(requireContext())
            adapter!!.onItemClick = { item ->
                UserDataCallback(this, 0).invoke(item)
            }

            it.layoutManager =
                LinearLayoutManager(requireContext())
            it.adapter = adapter
        }


        (x_2.p() as ApplicationImpl).getCustomerSessionManager()
            .stateSubject
            .subscribe {
                UserDataCallback(this, 1).invoke(it)
            }
            .apply { this@ContactsFragment.getDisposables().add(this) }
    }

}
