/*
 * Maps a change contract response to GeneralState: success only when the flag is true, with the
 * response error passed through SIVClient.mapGeneralError.
 */
package app.contracts3

import app.auth.GeneralState

import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.ChangeContractResponseEnvelope

object ChangeContractResultMapper: (Any?) -> Any? {
        override fun invoke(result: Any?): Any? {
                val r = result as ChangeContractResponseEnvelope
                val success = ( r.body?.response?.body?.success == true )
                val error = r.body?.response?.body?.error
                val h = SIVClient.mapGeneralError( error )
                return GeneralState(success, h)
        }
}
