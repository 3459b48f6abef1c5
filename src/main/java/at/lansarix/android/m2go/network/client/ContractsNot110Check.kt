/*
 * Acts as a predicate that lets a contracts response through unless its nested error code equals
 * one value.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContractsResponseEnvelope

// True unless the response carries the error code "110".
object ContractsNot110Check : (GetContractsResponseEnvelope) -> Boolean
{
   // A response with no error block makes the safe-call chain null, and null differs from "110",
   // so it returns true.
   override fun invoke(response: GetContractsResponseEnvelope)
   = response.body
               ?.response
               ?.body
               ?.error
               ?.code != "110"
}
