/*
 * Bundles several callbacks in one function object, chosen by lambdaType; each uses the stored
 * input string with the argument v, which every case first casts to the type it expects, so an
 * argument of another type throws.
 */
package registration

import app.auth.GeneralState
import app.auth.SivUserAction
import app.contract.Contract
import app.analytics.AnalyticsEvent
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import invoice.Invoice
import io.reactivex.Single
import kotlin.jvm.internal.x_2

class CustomerNumberLambda(inputString: String?, private val lambdaType: Int) : (Any?) -> Any?  {
    private val input: String? = inputString

    override fun invoke(v: Any?): Any?
    {
        when (lambdaType) {
            0 -> {
                v as GeneralState
                val p = Pair(v, null)

                // On success TupleMapper fills p's null second slot with the fetched customer, so
                // SivUserAction must yield a Customer; on failure the pair keeps null.
                return if (v.successful) {
                    (x_2.p() as ApplicationImpl).getCustomerSessionManager().let { nav ->
                        SIVClient.getCustomerData(input!!).map { SivUserAction(nav, 3)(it) }.map { TupleMapper(p, 0)(it) }
                    }
                } else Single.just(p)
            }
            1 -> {
                v as HashMap<*, List<Invoice>>
                // Searches all lists in the map's values; gives null when no id matches or input
                // is null.
                return v.values.flatten().let { invoices -> invoices.firstOrNull { invoice -> invoice.id == input } }
            }
            2 -> {
                v as Boolean

                // true appends input to selectedTypes without checking for it and publishes a
                // copy, doing nothing while the filter holds no value; false removes it through
                // the repository.
                if (v) {
                    (x_2.p() as ApplicationImpl).getConsumptionRepository().let { holder ->
                        val filterType = input!!
                        holder.filterState.let { filterFlow ->
                            filterFlow.value?.let {
                                val newFilter = it.selectedTypes.toMutableList().apply {
                                    add(filterType)
                                }
                                filterFlow.onNext(it.copy(selectedTypes = newFilter))
                            }
                        }
                    }
                } else (x_2.p() as ApplicationImpl).getConsumptionRepository().removeFilter(input!!)
                return Unit
            }
            3 -> {
                // True when v does not wholly match input as a pattern; with \d+, "12a" gives true
                // and "12" gives false.
                return Regex(input!!).matches(v as String).not()
            }
            4 -> {
                return Regex(input!!).matches(v as String).not()
            }
            5 -> {
                v as List<Contract>
                return v.firstOrNull { contract -> contract.contractNumber == input }
            }
            else -> {
                v as Throwable

                if (input != null) {
                    with(AnalyticsEvent(input, Pair("type", "all"))) {
                        log()
                    }
                }

                return Unit
            }
        }
    }
}
