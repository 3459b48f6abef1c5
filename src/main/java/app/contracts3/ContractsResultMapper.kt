/*
 * Maps contract request results inside an Rx chain, and which constructor is used sets the mode.
 * The mode-1 form takes a GeneralState and, on success, requests the customer's contracts and maps
 * the reply through a mode-0 form. The mode-0 form emits the built contracts to the repository and
 * turns the response envelope into a GeneralState.
 */
package app.contracts3

import app.auth.GeneralState
import app.auth.SivError
import app.contracts.ContractRepository
import app.meter4.MapFunction
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetContractsResponseEnvelope
import io.reactivex.Single

class ContractsResultMapper private constructor(private val mode: Int,
                                                private val customerNumber: String,
                                                private val repository: ContractRepository) :
        Function1<Any?, Any?>
{
    // Reloads the contracts when the given state is successful
    constructor(customerNumber: String, repository: ContractRepository) : this(1, customerNumber, repository)
    
    // Publishes the received contracts and maps the response to a state
    constructor(repository: ContractRepository, customerNumber: String) : this(0, customerNumber, repository)
    
    /**
     * Never reassigned, so contracts are always requested and built with a null contract number.
     */
    private val contractNumber: String? = null
    
    override fun invoke(value: Any?): Any? =
        when (mode)
        {
            0    -> {
                val envelope = value as GetContractsResponseEnvelope
                // Contracts are emitted only when the response carries data, but the state is
                // returned either way.
                envelope.body?.response?.body?.data?.let {
                    repository.contracts.onNext(repository.buildContracts(customerNumber, contractNumber, it, false))
                }

                // A missing body or success flag counts as failure, because only an explicit true
                // passes.
                val success = envelope.body?.response?.body?.success == true
                val error: SivError? = SIVClient.mapGeneralError(envelope.body?.response?.body?.error)
                GeneralState(success, error)
            }
            else -> {
                val state = value as GeneralState
                if (state.successful) {
                    SIVClient.getContracts(customerNumber, contractNumber).map(MapFunction(15, ContractsResultMapper(repository, customerNumber)))
                } else {
                    // A failed state is passed on unchanged, wrapped so that both branches return
                    // a Single.
                    Single.just(state)
                }
            }
        }
}
