/*
 * Fold step that adds one LocationResponse to an accumulator pair. Its locations go into the first
 * list and its mapped error, if any, into the second; both lists are changed in place and Unit is
 * returned.
 */
package app.auth

import app.meter2.Location2
import app.meter4.LocationResponse
import at.lansarix.android.m2go.network.client.SIVClient
import kotlin.jvm.internal.Lambda

object ErrorCollector : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    override fun invoke(checkpoint: Any?, line: Any?): Any {
        val captured = checkpoint as Pair<MutableList<Location2>, MutableList<SivError>>
        val counter = line as LocationResponse
        captured.first.addAll(counter.location ?: emptyList())
        val error = counter.error
        // An error that mapGeneralError turns into null is dropped.
        if (error != null) SIVClient.mapGeneralError(error)?.let { captured.second.add(it) }
        return Unit
    }
}
