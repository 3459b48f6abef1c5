/*
 * Pairs an optional Customer with an optional Location2; either or both may be null.
 */
package app.customer2

import app.meter2.Location2

data class CustomerAndLocationFilter (
    val customer: Customer?,
    val location: Location2?
)
