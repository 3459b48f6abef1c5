/*
 * Supplies a Single that fails on subscription with an Exception whose message is
 * "getGlobalSetup", naming the global setup call.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetGlobalSetupResponseEnvelope

import io.reactivex.Single

internal object GlobalSetupError : Function0<Single<GetGlobalSetupResponseEnvelope>> {
    override fun invoke(): Single<GetGlobalSetupResponseEnvelope> = Single.error(Exception("getGlobalSetup"))
}
