/*
 * Turns an incoming GeneralState into a Single. It resolves a customer number, requests that
 * customer's data through SIVClient, and runs the result through one map step and two flatMap
 * steps. A value built from the incoming response is mapped in at the end.
 */
package app.userdata

import app.auth.CustomerResponseHandler
import app.auth.CustomerSyncMapper
import app.auth.GeneralState
import app.customer2.Customer
import app.auth.SwitchFunction
import app.consumption.MultiActionLambda
import app.list.DispatchFunction
import app.login.ResultMapper
import app.meter4.ConstantValueFunction
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2

/** Reloads the customer data and passes the original response on afterwards. */
internal class CustomerDataReloader(private val owner: MarketingConsentFragment) : (GeneralState) -> Single<*> {
    override fun invoke(response: GeneralState): Single<*> {
        val nav = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
        // falls back to the customer of the current record when the fragment has none
        val customerNumber = owner.customer?.customerNumber
            ?: nav.getState()?.customer?.customerNumber
        // The same holder instance is handed to both CustomerSyncMapper and MultiActionLambda, so
        // these two steps of the chain share it.
        val loadedData = Ref.ObjectRef<Customer>()
        // A number that is null from both sources is sent as an empty string rather than failing
        // here.
        val reloaded = SIVClient.getCustomerData(customerNumber ?: "")
            .map(DispatchFunction(CustomerSyncMapper(nav, loadedData, 0), 29))
            .flatMap(SwitchFunction(0, MultiActionLambda<Any?>(customerNumber, 6, nav, loadedData)) as Function<Any?, SingleSource<Any>>)
            .flatMap(SwitchFunction(1, CustomerResponseHandler(nav, customerNumber, 5)) as Function<Any?, SingleSource<Any>>)
        // Emits only after all three steps succeed; an error in any of them propagates instead of
        // the response.
        return reloaded.map(ResultMapper(27, ConstantValueFunction(response, 1)))
    }
}
