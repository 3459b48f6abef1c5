/*
 * Turns an annual estimation response into a GeneralState and, on success, records the estimate
 * for one contract. The estimate goes into owner.changesById and is applied to that contract in
 * owner.contracts, which is then re-emitted. Some error codes are treated as success. The
 * constructor supplies the consumption values that are stored next to the amounts from the
 * response.
 */
package app.contracts3

import app.auth.GeneralState

import app.contract.Contract

import app.contracts.ContractRepository

import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetContractAnnualEstimationResponseEnvelope

/**
 * One instance serves one contract. It is used as a function on the raw result, so any caller that
 * takes (Any?) -> Any? can use it.
 */
class AnnualEstimationMapper
        (
        private val owner: ContractRepository,
        private val contract: Contract,
        private val contractId: String,
        private val consumption: Float,
        private val consumptionNt: Float?
        ): (Any?) -> Any? {
        override fun invoke(result: Any?): Any? {

                // An unchecked cast: any other result type throws ClassCastException here.
                val envelope = result as GetContractAnnualEstimationResponseEnvelope

                val e = envelope.body?.response?.body?.error
                // Known error codes are treated as success when power sales is explicitly off
                val ignore = owner.ignoredCodes.contains( e?.code ) &&
                        contract.isPowerSales == false

                if ( envelope.body?.response?.body?.success == true || ignore )  {
                        // The raw amount becomes price and the formatted one priceFormatted.
                        // Either may be null even when the call succeeds, and is then stored as
                        // null.
                        val amountRaw = envelope.body?.response?.body?.data?.annual_amount_raw
                        val amountFormatted = envelope.body?.response?.body?.data?.annual_amount
                        // This overwrites any earlier pending change for the same id. It happens
                        // even when the contract is not in the current list.
                        owner.changesById[contractId] =
                                AnnualVariables(amountRaw, amountFormatted, consumption, consumptionNt)

                        // If the contracts subject holds no list yet, only changesById is updated.
                        owner.contracts.value?.let { contracts ->
                                val index = contracts.indexOfFirst {
                                        it.id == contractId
                                }

                                if (index >= 0) {
                                        val variables = owner.changesById[contractId]
                                        if (variables != null) {

                                                // Edits go into a copy, so the emitted list is a new
                                                // instance and the previous list stays unchanged.
                                                val mutableList = contracts.toMutableList( )

                                                val old = contracts[index]
                                                val cVal = variables.consumption.toDouble()
                                                val cNtVal = variables.consumptionNt?.toDouble()
                                                // additionalData is copied too, so applyConsumption
                                                // changes only the new contract's data.
                                                val additionalData = mutableList[index].additionalData.toMutableList()
                                                ContractRepository.applyConsumption(additionalData, variables )

                                                // The updated contract is marked active, loses its
                                                // canChange value and shows the formatted amount as
                                                // its yearly price.
                                                val new = old.copy(
                                                        yearlyConsumption = cVal,
                                                        yearlyConsumptionNt = cNtVal,
                                                        canChange = null,
                                                        priceYear = variables.priceFormatted,
                                                        isActive = true,
                                                        additionalData = additionalData
                                                )

                                                mutableList[index] = new
                                                // The whole replaced list is pushed to observers of
                                                // contracts.
                                                owner.contracts.onNext(mutableList)
                                        }
                                }
                        }
                }

                val success = ( envelope.body?.response?.body?.success == true || ignore )
                // Ignored codes yield no mapped error. For example, an ignored code with
                // isPowerSales false gives GeneralState(true, null).
                val h = if (!ignore)
                        SIVClient.mapGeneralError(envelope.body?.response?.body?.error )
                else
                        null

                return GeneralState(success, h )
        }
}
