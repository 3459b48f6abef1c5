/*
 * Wraps a contract-info lookup for one customer number as a no-argument action whose invoke sends
 * the request through SIVClient.CLIENT.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetContractInfoRequest
import at.lansarix.android.m2go.network.entities.responses.GetContractInfoResponseEnvelope

import io.reactivex.Single

import functions.VoidAction

internal class ContractInfoCall(
    private val customerNumber: String
): VoidAction<Single<GetContractInfoResponseEnvelope>>
{
    override fun invoke(): Single<GetContractInfoResponseEnvelope>
    {
        // Login, password and token are read from SIVClient on each invoke call, not captured by
        // the constructor.
        return (SIVClient.CLIENT.getContractInfo(
            GetContractInfoRequest.create(
                SIVClient.CLIENT_LOGIN,
                SIVClient.CLIENT_PASSWORD,
                SIVClient.LOGIN_TOKEN,
                this.customerNumber
            )
        ))
    }
}
