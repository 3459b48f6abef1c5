/*
 * Acts as a predicate that passes a customer data response unless the nested error code equals one
 * value.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetCustomerDataResponseEnvelope

// True unless the response carries the error code "110".
object CustomerDataNot110Check : (GetCustomerDataResponseEnvelope) -> Boolean
{
   // With no error object present the chain ends in null, and null != "110" makes the result true.
   override fun invoke(response: GetCustomerDataResponseEnvelope)
   = response.body
                     ?.response
                     ?.body
                     ?.error
                     ?.code != "110"
}
