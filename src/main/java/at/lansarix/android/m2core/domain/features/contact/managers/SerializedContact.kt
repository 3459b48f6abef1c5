/*
 * Mirrors one contact entry of the remote JSON config; its type decides which of phones, emails,
 * url or phoneNumber is used.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

class SerializedContact(
    val type: Int,
    val icon: Int,

    val title: String?,
    val description: String?,

    val phones: List<PhoneContactItem>? = null,
    val emails: List<EmailContactItem>? = null,
    val url: String? = null,
    val phoneNumber: String? = null,

    val longDescription: String? = null
)
