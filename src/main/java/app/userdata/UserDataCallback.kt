/*
 * Callback for ContactsFragment whose kind selects what it does. Kind 0 takes a tapped
 * ContactEntry and opens the contact edit screen with the customer ID. If an EditContactFragment
 * comes back and contact types are known, it hands over the matching Contact and whether removal
 * is allowed. Any other kind reloads the customer and rebuilds the adapter's list from that
 * customer's contacts.
 */
package app.userdata

import android.os.Bundle
import at.lansarix.android.m2go.network.entities.responses.ContactEntry
import app.customer2.Contact
import app.customer2.ContactType
import app.list.FragmentId

class UserDataCallback(val owner : ContactsFragment, val kind : Int) : ((Any?) -> Unit)
{
  override fun invoke(p1 : Any?)
  {
    when (kind)
    {
      0 ->
      {
        val entry = p1 as ContactEntry
        // Number of contacts of the same type; the last one of a required type may not be removed
        val sameTypeCount = owner.adapter?.items?.count { it.contactType == entry.contactType } ?: 0

        val bundle = Bundle()
        bundle.putString("USER_DATA_CUSTOMER_ID", owner.customer?.customerId)
        val fragment = owner.navigate(FragmentId.FRAGMENT_M2GO_USER_DATA_CONTACT_EDIT, bundle)
        if (fragment != null)
        {
          val contactTypes = owner.contactTypes
          // Without contact types, the edit screen still opens but receives no contact.
          if (contactTypes != null)
          {
            val type = entry.contactType ?: ""
            var index : Int? = null
            // Types are matched by title and the first match wins. An unknown title falls back to
            // a placeholder ContactType built from the entry's own type text.
            for (i in 0 until contactTypes.size)
            {
              if (contactTypes[i].title == type)
              {
                index = i
                break
              }
            }
            val contactType = index?.let { contactTypes[it] }
              ?: ContactType("0", entry.contactType ?: "", false, false)

            (fragment as? EditContactFragment)?.also {
              it.contact = Contact(contactType, entry.contactValue ?: "", entry.contactId ?: "")
              // For example, the only contact of a type with blockLastDeletion true gives a count
              // of 1, so canRemove is false; a second contact of that type makes it true.
              it.canRemove = sameTypeCount > 1 || !contactType.blockLastDeletion
            }
          }
        }
      }

      else ->
      {
        owner.apply {
          // If the reloaded customer or its contacts are null, the adapter keeps its current
          // items.
          customer = loadCustomer()
          customer
            ?.contacts
            ?.let {
              // The list shows each contact as the server's contact entry
              adapter?.apply { items = it.map { contact -> ContactEntry().apply { contactId = contact.contactID; contactType = contact.type.title; contactValue = contact.value } } }
            }
        }
      }
    }
  }
}
