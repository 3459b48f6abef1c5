/*
 * Pairs an optional list of locations with an optional network error.
 */
package app.meter4

import app.meter2.Location2
import at.lansarix.android.m2go.network.entities.responses.GenericError

data class LocationResponse(
    val location: List<Location2>?,
    val error: GenericError?
)
