package app.energy

import app.downpayment.DownPayment
import downpayment.DownPaymentRepository
import downpayment.NullableDownPayment
import io.reactivex.Observable

/**
 * The next down payment of one energy type group of a customer, updated whenever the repository's
 * down payments change. A down payment without a location belongs to every location, and a null
 * locationId accepts every location. The earliest by due date wins; none found gives an empty
 * NullableDownPayment.
 */
fun observeEnergyData(
    repository: DownPaymentRepository,
    customerNumber: String?,
    locationId: String?,
    energyTypeGroup: String
): Observable<NullableDownPayment> =
    repository.downPaymentsSubject.map { all ->
        val payments = all[customerNumber]?.futureDownPayments.orEmpty().filter {
            it.energyTypeGroup == energyTypeGroup && (it.location == locationId || it.location == "" || locationId == null)
        }
        NullableDownPayment(payments.sortedWith(DownPayment.comparator).firstOrNull())
    }
