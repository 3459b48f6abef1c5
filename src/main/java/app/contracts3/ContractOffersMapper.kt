/*
 * Handles the results of changing or renewing one contract; the constructor's kind picks the
 * branch. A change moves the pending AnnualVariables from the old contract id to the new one in
 * owner.changesById. A renewal turns the offers in the response into contracts through
 * owner.buildContracts.
 */
package app.contracts3

import app.contract.Contract

import app.contracts.ContractRepository

import at.lansarix.android.m2go.network.entities.responses.ChangeContractResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetContractOffersResponseEnvelope

class ContractOffersMapper(
        private val owner: ContractRepository,
        private val contract: Contract,
        private val kind: Int
        ) : (Any?) -> Any? {
    /**
     * kind 0 expects a change response; every other value expects an offers response.
     */
    override fun invoke(result: Any?): Any? = when (kind) {
        0 ->    changeContract(
                result as ChangeContractResponseEnvelope
        )
 else ->     renewContract(
                result as GetContractOffersResponseEnvelope
        )
    }

    private fun changeContract(
            result: ChangeContractResponseEnvelope
    ) {
        // This is the new contract's id, not a flag. When it is null, nothing is moved.
        val success = result.body?.response?.body?.data?.contractNewId

        // Carries the pending changes over to the id of the new contract
        if (success != null) {
            val variables = owner.changesById[contract.id]
            if (variables != null)
                owner.changesById[success] = variables
        }
    }

    private fun renewContract(
            result: GetContractOffersResponseEnvelope
    ) =
        result.body?.response?.body?.data?.let {
            // When the response has no data, the result is an empty list.
            owner.buildContracts ( contract.customerNumber, contract.locationId, it, true ).toList()
        } ?: emptyList()
}
