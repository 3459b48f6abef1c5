/*
 * Obtains the billing setup as an RxJava Single, using only the SIVClient login, password and
 * token. No customer is involved, so the call needs no constructor data.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetSetupRequest
import at.lansarix.android.m2go.network.entities.responses.GetBillingSetupResponseEnvelope
import io.reactivex.Single

/**
 * Declared as an object because it carries no per-call data.
 */
internal object GetBillingSettingsCall: () -> Single<GetBillingSetupResponseEnvelope> {
    override fun invoke(): Single<GetBillingSetupResponseEnvelope> =
            SIVClient.CLIENT.getBillingSetup(GetSetupRequest.create(
                    SIVClient.CLIENT_LOGIN,
                    SIVClient.CLIENT_PASSWORD,
                    SIVClient.LOGIN_TOKEN))
}
