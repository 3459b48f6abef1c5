/*
 * Returns true unless the response's error code is exactly the string 110; a null anywhere along
 * the chain also gives true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMeterReadingsResponseEnvelope

object LoadMeterReadingsErrorCheck : (GetMeterReadingsResponseEnvelope) -> Boolean {
    override fun invoke(response: GetMeterReadingsResponseEnvelope): Boolean =
        response.body?.response?.body?.error?.code != "110"
}
