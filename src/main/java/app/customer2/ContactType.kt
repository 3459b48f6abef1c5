/*
 * Describes a kind of contact by id and title, plus two boolean behaviour flags.
 */
package app.customer2

data class ContactType (
    val id: String,
    val title: String,
    val isAddressRelevant: Boolean,
    val blockLastDeletion: Boolean
)
