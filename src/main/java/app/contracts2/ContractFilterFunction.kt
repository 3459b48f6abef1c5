package app.contracts2

import app.auth.GeneralState
import app.contract.Contract
import app.contracts3.ContractSetupMapper
import app.contracts3.ContractsResultMapper
import app.customer2.CustomerAndLocationFilter
import app.log.Logger2
import app.meter4.MapFunction
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlin.jvm.internal.x_2

/**
 * The steps of the contract list's streams, one per kind: 0 loads the contract field setup and then
 * the contracts of the filter's customer (the session's customer when the filter names none) into
 * the repository,
 * 1 gives the stored contracts that match the filter, 2 logs a failed stream.
 */
class ContractFilterFunction private constructor(private val kind: Int) :
    Function<CustomerAndLocationFilter, Observable<*>>, Consumer<Throwable> {

    override fun apply(filter: CustomerAndLocationFilter): Observable<*> {
        val repository = (x_2.p() as ApplicationImpl).getContractRepository()
        return when (kind) {
            0 -> {
                val customerNumber = filter.customer?.customerNumber
                    ?: (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()?.customer?.customerNumber
                    ?: ""
                // the field setup (the captions of the contract fields) first, then the contracts
                val reload = ContractsResultMapper(customerNumber, repository)
                SIVClient.getContractSetup()
                    .map(MapFunction<Any, GeneralState>(15, ContractSetupMapper(repository, 3)))
                    .flatMap { state -> reload(state) as Single<GeneralState> }
                    .toObservable()
            }
            // A filter without customer or location lets every contract through.
            else -> repository.contracts.map { contracts ->
                contracts.filter { contract ->
                    (filter.customer == null || contract.customerNumber == filter.customer.customerNumber) &&
                        (filter.location == null || contract.locationId == filter.location.id)
                }
            }
        }
    }

    override fun accept(error: Throwable) {
        Logger2.e("Contract", "Contracts failed: ${error.message}")
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val loadContracts = ContractFilterFunction(0) as Function<CustomerAndLocationFilter, Observable<GeneralState>>

        @Suppress("UNCHECKED_CAST")
        @JvmField
        val filterContracts = ContractFilterFunction(1) as Function<CustomerAndLocationFilter, Observable<List<Contract>>>

        @JvmField
        val logContractError: Consumer<Throwable> = ContractFilterFunction(2)
    }
}
