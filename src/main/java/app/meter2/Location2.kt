/*
 * A customer's location with address and its meters.
 */
package app.meter2

data class Location2(
    val id: String,
    val street: String,
    val streetNumber: String,
    val city: String,
    val zip: String,
    var meters: List<Meter2>,
    val customerId: String,
    val name: String?
) {
    fun getDisplayAddress(): String {
        // Blank or null name falls back to street, number, zip and city.
        return name?.takeIf { it.isNotBlank() } ?: "$street ${streetNumber}, $zip $city"
    }
}
