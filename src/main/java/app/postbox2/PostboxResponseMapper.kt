/*
 * Turns postbox setup and message-state response envelopes into a GeneralState that holds a
 * success flag and a mapped error; the companion holds one shared instance for each envelope type.
 */
package app.postbox2

import app.auth.GeneralState
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetPostboxSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetPostboxMessageStateResponseEnvelope
import kotlin.jvm.internal.Lambda

class PostboxResponseMapper(arity: Int, val kind: Int) : Lambda<Any?>(arity), (Any?) -> Any?
{
    override fun invoke(p1: Any?): Any?
    {
        when (this.kind)
        {
            0 ->
            {
                // Success is true only when the nested flag is exactly true, so a null body,
                // response or inner body gives false, and the error, possibly null, is passed to
                // SIVClient.mapGeneralError.
                return GeneralState((p1 as GetPostboxSetupResponseEnvelope).body?.response?.body?.success == true, SIVClient.mapGeneralError(p1.body?.response?.body?.error))
            }
            else ->
            {
                return GeneralState((p1 as SetPostboxMessageStateResponseEnvelope).body?.response?.body?.success == true, SIVClient.mapGeneralError(p1.body?.response?.body?.error))
            }
        }
    }

    companion object
    {
        val setupMapper = PostboxResponseMapper(1, 0)
        val messageStateMapper = PostboxResponseMapper(1, 1)
    }
}
