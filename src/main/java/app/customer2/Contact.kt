/*
 * Pairs a contact value with its ContactType and an identifier; none of the fields is nullable.
 */
package app.customer2

data class Contact(
    val type: ContactType,
    val value: String,
    val contactID: String
)
