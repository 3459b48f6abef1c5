package app.login

import app.consumption.ConsumptionComparator
import app.consumption2.ConsumptionEntry
import chart.ConsumptionRepository
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Hands the consumption entries read from the repository's cache on to the screen; kind 16 sorts
 * them by energy type.
 */
class DatabaseHolderLambda(
    private val repository: ConsumptionRepository,
    private val kind: Int
) : Function<Any, Observable<List<ConsumptionEntry>>> {
    override fun apply(entries: Any): Observable<List<ConsumptionEntry>> =
        Observable.just((entries as List<*>).filterIsInstance<ConsumptionEntry>().sortedWith(ConsumptionComparator(13)))
}
