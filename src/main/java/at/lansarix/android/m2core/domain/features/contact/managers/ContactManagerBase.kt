/*
 * Supplies a header and a contact list for a contact screen. getFilteredContacts keeps the list
 * order and drops entries flagged onlineOnly whenever the connection monitor reports no
 * connection.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

import connection.ConnectionMonitor

interface ContactManagerBase
{
	fun getContactHeader(): String
	fun getContacts(): List<Contact>

	fun getFilteredContacts(): List<Contact>
	{
		val result = ArrayList<Contact>()
		for (contact in getContacts())
		{
			// Online-only contacts are listed only while connected
			if (ConnectionMonitor.getInstance().isConnected() || !contact.onlineOnly)
			{
				result.add(contact)
			}
		}
		return result
	}
}
