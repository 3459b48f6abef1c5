/*
 * Provides the default contact screen content, with every label, number, address and URL read from
 * string resources. getContacts builds a new list on each call and resolves those values to
 * display strings at that moment. The class is open so other managers can replace the entries.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

import app.prefs.UiUtils

import de.daldetra.android.meinsws.master.R

open class CoreContactManager : ContactManagerBase
{
	override fun getContactHeader(): String
	{
		return UiUtils.toDisplayString(R.string.contact_r004_1_header)
	}

	override fun getContacts(): List<Contact>
	{
		// The three phone numbers are grouped under a single PhoneContact entry rather than listed
		// as separate contacts.
		val phoneList = listOf(
			PhoneContactItem(
				R.string.contact_r004_1_phone_1_title,
				R.string.contact_r004_1_phone_1_description,
				UiUtils.toDisplayString(R.string.contact_r004_1_phone_1_number)
			),
			PhoneContactItem(
				R.string.contact_r004_1_phone_2_title,
				R.string.contact_r004_1_phone_2_description,
				UiUtils.toDisplayString(R.string.contact_r004_1_phone_2_number)
			),
			PhoneContactItem(
				R.string.contact_r004_1_phone_3_title,
				R.string.contact_r004_1_phone_3_description,
				UiUtils.toDisplayString(R.string.contact_r004_1_phone_3_number)
			)
		)

		// Seven entries in list order: the phone group, email, chat, and four web links (contact
		// form, recall, interruption query, FAQ). The phone group has no description. The email
		// entry also passes title, subject and hint resources, which EmailContact forwards to its
		// feedback form.
		return listOf(
			PhoneContact(phoneList, R.drawable.ic_phone_enabled, R.string.contact_r004_1_phone_title, null),
			EmailContact(
				R.drawable.ic_email_enabled,
				R.string.contact_r004_1_email_title,
				R.string.contact_r004_1_email_description,
				UiUtils.toDisplayString(R.string.contact_r004_1_email_address),
				R.string.contact_r004_1_email_title_for_fragment,
				R.string.contact_r004_1_email_text_for_fragment,
				R.string.contact_r004_1_email_hint_for_fragment
			),
			ChatContact(
				R.drawable.ic_chat_enabled,
				R.string.contact_r004_1_chat_title,
				R.string.contact_r004_1_chat_description,
				UiUtils.toDisplayString(R.string.contact_r004_1_chat_number)
			),
			WebContact(
				UiUtils.toDisplayString(R.string.contact_r004_1_online_contact_form_url),
				R.drawable.ic_onlinecontactform_enabled,
				R.string.contact_r004_1_online_contact_form_title,
				R.string.contact_r004_1_online_contact_form_description
			),
			WebContact(
				UiUtils.toDisplayString(R.string.contact_r004_1_recall_url),
				R.drawable.ic_recall_enabled,
				R.string.contact_r004_1_recall_title,
				R.string.contact_r004_1_recall_description
			),
			WebContact(
				UiUtils.toDisplayString(R.string.contact_r004_1_interruptionquery_url),
				R.drawable.ic_interruptionquery_enabled,
				R.string.contact_r004_1_interruptionquery_title,
				R.string.contact_r004_1_interruptionquery_description
			),
			WebContact(
				UiUtils.toDisplayString(R.string.contact_r004_1_faq_url),
				R.drawable.ic_faq_enabled,
				R.string.contact_r004_1_faq_title,
				R.string.contact_r004_1_faq_description
			)
		)
	}
}
