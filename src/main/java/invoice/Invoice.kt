/*
 * Holds one invoice's data; of its fields only locations, billDate and paymentType may be null.
 */
package invoice

import java.util.Date

data class Invoice (
    val id: String,
    val locations: List<*>?,
    val priceGross: String,
    val billDate: Date?,
    val url: String,
    val additionalData: List<AdditionalData>,
    val type: String,
    val paymentType: String?,
    val paid: Boolean
)
