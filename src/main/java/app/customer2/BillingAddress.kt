/*
 * Immutable value for a billing address with name lines, postal parts, tax number and comment;
 * every field is nullable.
 */
package app.customer2

/**
 * Generated equals, hashCode and copy cover all twenty properties.
 */
data class BillingAddress (
    val name1: String?,
    val name2: String?,
    val name3: String?,
    val name4: String?,
    val name5: String?,
    val salutation: String?,
    val contactName: String?,
    val countryCode: String?,
    val city: String?,
    val zip: String?,
    val street: String?,
    val streetNumber: String?,
    val streetNumberExt: String?,
    val flatNumber: String?,
    val poBox: String?,
    val district: String?,
    val residentalArea: String?,
    val taxNumber: String?,
    val isCollectionAddress: Boolean?,
    val comment: String?
)
