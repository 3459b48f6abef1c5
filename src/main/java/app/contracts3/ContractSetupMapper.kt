/*
 * Post-processes contract setup data; the constructor's kind decides which step runs. kind 0 keeps
 * only active contracts. kinds 1 and 2 pick the last entry whose valid_until is not yet past. Any
 * other kind loads the field display configuration into owner.valuesById and returns a
 * GeneralState built from the response.
 */
package app.contracts3

import app.auth.GeneralState

import app.contract.Contract

import app.contracts.ContractRepository

import app.list.ItemConfiguration

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import at.lansarix.android.m2go.network.entities.responses.GetContractSetupResponseEnvelope

import java.util.Date

import kotlin.jvm.internal.x_2

class ContractSetupMapper (
                private val owner: ContractRepository,
                private val kind: Int
                ): (Any?) -> Any? {
        override fun invoke(result: Any?): Any? = when (kind) {
                2 -> validConsent (
                        result as ArrayList<PropertyMap>
                )
        1 -> validAnalysis (
                        result as ArrayList<PropertyMap>
                )
        0 -> filtered (
                        result as List<Contract>
                )
        else -> fields (
                        result as GetContractSetupResponseEnvelope
                )
        }

        private fun fields (
                r: GetContractSetupResponseEnvelope
        ): GeneralState {
                val fields = r.body?.response?.body?.data?.fieldConfigurations
                if (fields != null) {
                        // The map is cleared before it is refilled, so fields missing from the new
                        // response disappear. When the response has no field configurations, the
                        // old map is kept.
                        owner.valuesById.clear()
                        for (key in fields.keys) {
                                (fields.values[key] as? PropertyMap)
                                        ?.let {
                                                // Only the exact string "true" counts as shown; a
                                                // Boolean true or any other value gives false.
                                                val display = (it.values["display"] == "true")
                                                val caption = it.values["caption"] as? String

                                                owner.valuesById[key] = ItemConfiguration(display, caption)
                                        }
                        }
                }

                val success = ( r.body?.response?.body?.success == true )
                val error = r.body?.response?.body?.error

                return GeneralState(success, SIVClient.mapGeneralError(error) )
        }

        private fun filtered (
                r: List<Contract>
        ) =
                r.filter {
                        // A null isActive counts as inactive and is dropped.
                        it.isActive == true
                }

        // Entries without an expiry date count as valid; the last valid entry wins
        private fun validAnalysis (
                r: ArrayList<PropertyMap>
        ): PropertyMap {
                // An empty PropertyMap is returned when the list is empty or no entry is still
                // valid.
                var result = PropertyMap( )
                for (analysis in r) {
                        val validUntil = owner.getString(analysis, "valid_until", true)
                        if (validUntil.isNotEmpty()) {
                                // A null parse result falls back to the current time, which is not
                                // after the second Date(), so such an entry is skipped.
                                val validDate = (x_2.p() as ApplicationImpl).getDateFormats().getDateFormat()
                                        .parse(validUntil) ?: Date()
                                // A date equal to or before now is skipped. For example, yesterday
                                // is skipped and tomorrow becomes the result.
                                if (!validDate.after(Date()))
                                        continue
                        }
                        result = analysis
                }

                return result
        }

        private fun validConsent (
                r: ArrayList<PropertyMap>
        ): PropertyMap {
                // The same rule applies to consents: no expiry means valid, and the last valid
                // entry wins.
                var result = PropertyMap( )
                for (analysis in r) {
                        val validUntil = owner.getString(analysis, "valid_until", true)
                        if (validUntil.isNotEmpty()) {
                                val validDate = (x_2.p() as ApplicationImpl).getDateFormats().getDateFormat()
                                        .parse(validUntil) ?: Date()
                                if (!validDate.after(Date()))
                                        continue
                        }
                        result = analysis
                }

                return result
        }
}
