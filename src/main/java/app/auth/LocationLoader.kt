/*
 * Single-argument function over one fixed customer, chosen by mode. Mode 0 converts a location
 * data envelope into a LocationResponse of Location2 entries tied to that customer's id. Mode 1
 * ignores the argument and loads the billing address for the customer number. Other modes request
 * the marketing setup for the customer number and map the reply with a handler built from the
 * session manager and that number.
 */
package app.auth

import app.login.ResultMapper as ResponseMapFunction
import app.customer.CustomerSessionManager
import app.customer2.Customer
import app.meter2.Location2
import app.meter4.LocationResponse
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetLocationDataResponseEnvelope
import kotlin.jvm.internal.Lambda

class LocationLoader(
    private val repository: CustomerSessionManager,
    private val customer: Customer,
    private val mode: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(v: Any?): Any? {
        when (mode) {
            0 -> {
                val typed = v as GetLocationDataResponseEnvelope
                val inner = typed.body?.response?.body
                val rawList = inner?.data
                // A missing body or data list gives a null location list, not an empty one, and
                // the error is passed through unmapped.
                return LocationResponse(
                    location = rawList?.map {
                        // Missing text fields become empty strings while name keeps null; meters
                        // always start empty.
                        Location2(
                            id = it.locationId.orEmpty(),
                            street = it.street.orEmpty(),
                            streetNumber = it.streetNumber.orEmpty(),
                            city = it.city.orEmpty(),
                            zip = it.zip.orEmpty(),
                            meters = emptyList(),
                            customerId = customer.customerId,
                            name = it.locationName,
                        )
                    },
                    error = inner?.error,
                )
            }

            1 -> return repository.loadBillingAddress(customer.customerNumber)

            else -> {
                val customerNumber = customer.customerNumber
                val capture = repository
                // The argument is ignored here; the request is built only from the captured
                // customer.
                return SIVClient.getMarketingSetup(customerNumber = customerNumber)
                    .map(
                        ResponseMapFunction(
                            11,
                            CustomerResponseHandler(
                                capture,
                                customerNumber,
                                4,
                            ),
                        )
                    )
            }
        }
    }
}
