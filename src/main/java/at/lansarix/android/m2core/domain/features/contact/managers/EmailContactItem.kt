/*
 * Value holder for the same email fields as EmailContact, without an icon.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

data class EmailContactItem(
	val title: Any?,
	val desctiption: Any?,
	val email: String,
	val emailFormTitle: Any? = null,
	val emailSubject: Any? = null,
	val emailHint: Any? = null
	)
