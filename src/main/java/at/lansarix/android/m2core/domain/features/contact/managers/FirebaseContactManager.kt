/*
 * Builds the contact header and list from a JSON config that is read from Firebase Remote Config
 * under "contact_manager_config". getData parses that string into SerializedData with Moshi.
 * getContactHeader takes its title, and getContacts turns its entries into Contact subclasses
 * through asContacts. Each call fetches and parses the string again, because nothing is cached.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import de.daldetra.android.meinsws.master.R

open class FirebaseContactManager : ContactManagerBase {

    /**
     * Maps the numeric icon code to a drawable; any code outside 1 to 6, including 0, gets the
     * phone icon.
     */
    private fun getIcon(icon: Int) = when (icon) {
        1 -> R.drawable.ic_email_enabled
        2 -> R.drawable.ic_chat_enabled
        3 -> R.drawable.ic_onlinecontactform_enabled
        4 -> R.drawable.ic_recall_enabled
        5 -> R.drawable.ic_interruptionquery_enabled
        6 -> R.drawable.ic_faq_enabled
        else -> R.drawable.ic_phone_enabled
    }

    // Maps each serialized entry to a contact by its type code: 0 phone, 1 email, 2 chat, 3 web.
    private val SerializedData?.asContacts: List<Contact>
        get() {
            return this?.data?.map {
                when (it.type) {
                    0 -> PhoneContact(
                        (it.phones ?: listOf()), getIcon(it.icon), it.title, it.description
                    )
                    // More than one email gives a list-style EmailContacts. One or none gives a
                    // single EmailContact built from the first entry. For example, an empty list
                    // yields an empty address and a null form title, subject and hint.
                    1 -> if ((it.emails?.size ?: 0) > 1) {
                        EmailContacts(
                            (it.emails ?: listOf()), getIcon(it.icon), it.title, it.description
                        )
                    } else {
                        EmailContact(
                            getIcon(it.icon), it.title, it.description, it.emails?.firstOrNull()?.email.orEmpty(),
                            it.emails?.firstOrNull()?.emailFormTitle,
                            it.emails?.firstOrNull()?.emailSubject,
                            it.emails?.firstOrNull()?.emailHint
                        )
                    }
                    2 -> ChatContact(getIcon(it.icon), it.title, it.description, it.phoneNumber.orEmpty())
                    3 -> WebContact(it.url.orEmpty(), getIcon(it.icon), it.title, it.description)
                    else -> Contact(getIcon(it.icon), it.title, it.description)
                }
            } ?: emptyList()
        }

    private fun parse(data: SerializedData?): List<Contact> {
        return data.asContacts
    }

    override fun getContactHeader(): String {
        return getData()?.title.orEmpty()
    }

    override fun getContacts(): List<Contact> {
        return parse(getData())
    }

    /**
     * Malformed JSON or missing required fields make Moshi throw, and the exception reaches both
     * public getters without being caught.
     */
    fun getData(): SerializedData? {
        return Moshi.Builder().also {
            it.addLast(KotlinJsonAdapterFactory())
        }.build().let {
            it.adapter(SerializedData::class.java).fromJson(
                Firebase.remoteConfig.getString("contact_manager_config")
            )
        }
    }

}
