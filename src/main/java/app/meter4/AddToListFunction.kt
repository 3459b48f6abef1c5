/*
 * Appends a collected result of locations and errors to the given list; a null result throws.
 */
package app.meter4

import app.auth.SivError
import app.meter2.Location2

object AddToListFunction : (MutableList<Pair<List<Location2>, List<SivError>>>, Pair<List<Location2>, List<SivError>>?) -> Unit {

    override fun invoke(
        results: MutableList<Pair<List<Location2>, List<SivError>>>,
        result: Pair<List<Location2>, List<SivError>>?
    ) {
        results.add(result!!)
    }
}
