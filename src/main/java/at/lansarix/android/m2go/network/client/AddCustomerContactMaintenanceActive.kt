/*
 * Checks an addCustomerContact response for an active maintenance flag through the nested
 * envelope. If the envelope, response, body, meta, maintenance or isActive is null, the result is
 * false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.AddCustomerContactResponseEnvelope

object AddCustomerContactMaintenanceActive : (AddCustomerContactResponseEnvelope) -> Boolean {
  override fun invoke(response: AddCustomerContactResponseEnvelope): Boolean =
      response.body
          ?.response
          ?.body
          ?.meta
          ?.maintenance
          ?.isActive
          ?: false
}
