/*
 * Holds a pending annual estimate together with the consumption it was made for.
 */
package app.contracts3

data class AnnualVariables (
        val price: Float?,
        val priceFormatted: String?,
        val consumption: Float,
        val consumptionNt: Float?,
        private val priceValidationNotNeeded: Boolean = true
        )
