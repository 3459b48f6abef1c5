/*
 * Returns true unless the nested error code equals "110". A missing body, response, error or code
 * also counts as not 110 and gives true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.AddCustomerResponseEnvelope

object AddConnectedCustomersNotCode110 : (AddCustomerResponseEnvelope) -> Boolean {
  override fun invoke(response: AddCustomerResponseEnvelope): Boolean =
      response.body
          ?.response
          ?.body
          ?.error
          ?.code != "110"
}
