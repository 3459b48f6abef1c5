/*
 * Supplies a Single that fails on subscription with an Exception whose message is "getMeterSetup".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMeterSetupResponseEnvelope

import io.reactivex.Single

internal object MeterSetupError : Function0<Single<GetMeterSetupResponseEnvelope>> {
    override fun invoke(): Single<GetMeterSetupResponseEnvelope> = Single.error(Exception("getMeterSetup"))
}
