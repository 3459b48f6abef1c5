/*
 * Holds one phone entry's display texts and the number that gets dialled.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

data class PhoneContactItem(
    val title: Any?, val description: Any?, val number: String
)
