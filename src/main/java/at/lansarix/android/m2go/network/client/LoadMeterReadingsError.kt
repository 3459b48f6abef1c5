/*
 * Supplies the fallback Single for the meter readings flow, built by j_2.g from the operation name
 * and an error label.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2

import at.lansarix.android.m2go.network.entities.responses.GetMeterReadingsResponseEnvelope

import io.reactivex.Single

object LoadMeterReadingsError : () -> Single<GetMeterReadingsResponseEnvelope> {
    override fun invoke(): Single<GetMeterReadingsResponseEnvelope> = j_2.g("loadMeterReadings", "error(...)")
}
