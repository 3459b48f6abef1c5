/*
 * Returns true unless the nested error code equals "110". Any null along body, response, body,
 * error or code leaves the code as null, which is not "110", so the result is true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.AddCustomerContactResponseEnvelope

object AddCustomerContactNotCode110 : (AddCustomerContactResponseEnvelope) -> Boolean {
  override fun invoke(response: AddCustomerContactResponseEnvelope): Boolean =
      response.body
          ?.response
          ?.body
          ?.error
          ?.code != "110"
}
