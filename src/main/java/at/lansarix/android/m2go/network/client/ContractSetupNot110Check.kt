/*
 * Acts as a predicate over contract setup responses that passes every response except those whose
 * nested error code is one value.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContractSetupResponseEnvelope

// True unless the response carries the error code "110".
object ContractSetupNot110Check : (GetContractSetupResponseEnvelope) -> Boolean
{
   // If any link from body to error is null, the left side is null, and null != "110" is true.
   override fun invoke(response: GetContractSetupResponseEnvelope)
   = response.body
                     ?.response
                     ?.body
                     ?.error
                     ?.code != "110"
}
