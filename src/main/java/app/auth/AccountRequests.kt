/*
 * Single-argument function whose behaviour is picked by mode. Mode 0 logs in with key and filter
 * as username and password and ignores the argument. Modes 1 and 2 look key up in a map passed as
 * the argument and keep only entries that match the filter location. Any other mode requests
 * temporary down payments for key and filter and maps the result.
 */
package app.auth

import app.chart.ChartDispatchLambda
import app.supplier.DispatchFunction
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetBookedDownPaymentsResponseEnvelope
import downpayment.DownPayments
import invoice.Invoice
import kotlin.jvm.internal.Lambda

class AccountRequests(
    private val key: String,
    private val filter: String?,
    private val mode: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(v: Any?): Any? {
        when (mode) {
            // filter!! throws a NullPointerException when no password was supplied.
            0 -> return SIVClient.login(username = key, password = filter!!)
            1 -> {
                val index = v as HashMap<String, List<Invoice>>
                // A missing key yields an empty list. An invoice with null or empty locations
                // always passes; otherwise it passes when its locations contain filter or when
                // filter is null.
                return index[key]?.filter { inv ->
                    val check = inv.locations
                    if (check.isNullOrEmpty()) true else check.contains(filter) || filter == null
                } ?: emptyList<Invoice>()
            }
            2 -> {
                val caller = v as HashMap<String, DownPayments>
                val data = caller[key]
                val filtered = data?.futureDownPayments?.filter {
                    it.location == filter || it.location == "" || filter == null
                } ?: emptyList()
                // A missing key or a null future list gives an empty map, because grouping an
                // empty list yields no groups.
                return filtered.groupBy { dp -> dp.energyTypeGroup }
            }

            else -> {
                // The argument must be the booked down payments envelope; it is handed on to the
                // mapping step applied to the temporary down payments.
                v as GetBookedDownPaymentsResponseEnvelope
                return SIVClient.getTemporaryDownPayments(key, filter)
                    .map(DispatchFunction(20, ChartDispatchLambda(v, 11)))
            }
        }
    }
}
