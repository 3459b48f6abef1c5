/*
 * Holds invoice filter settings: chosen types and payment types, a year range and two flags.
 */
package invoice

data class InvoiceFilter (
    val filteredTypes: List<String>,
    val onlyOpened: Boolean,
    val startYear: Int,
    val endYear: Int,
    val typesLoaded: Boolean,
    val filteredPaymentTypes: List<String>
)
