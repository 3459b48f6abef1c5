/*
 * Item sameness checks: BY_CUSTOMER_NUMBER compares ConnectedUserItem customer numbers, and
 * BY_CONTACT_VALUE needs equal ContactEntry ids and values.
 */
package contacts

import at.lansarix.android.m2go.network.entities.responses.ContactEntry

enum class ItemDiffCallback(
	val mode: Int
): (Any, Any) -> Boolean {
	BY_CUSTOMER_NUMBER(0),

	BY_CONTACT_VALUE(1);

	override operator fun invoke(
		o: Any,
		n: Any
	): Boolean = when (mode) {
		0 -> ((o as ConnectedUserItem).customerNumber == (n as ConnectedUserItem).customerNumber)

		else -> {
			((
				o as ContactEntry
			).contactId == (
				n as ContactEntry
			).contactId) && (o.contactValue == n.contactValue)
		}
	}
}
