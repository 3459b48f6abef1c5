/*
 * Reports whether a check-terms response marks maintenance as active; a null anywhere along the
 * nested chain yields false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.CheckTermsResponseEnvelope

internal object SIVClientCheckTermsMaintenance : (CheckTermsResponseEnvelope) -> Boolean {
  override fun invoke(response: CheckTermsResponseEnvelope) = response.body?.response?.body?.meta?.maintenance?.isActive == true
}
