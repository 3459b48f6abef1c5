/*
 * True unless the registration response error code equals the string 110; a null along the chain
 * also gives true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.RegisterResponseEnvelope

object RegisterUserErrorCheck : (RegisterResponseEnvelope) -> Boolean {
    override fun invoke(response: RegisterResponseEnvelope): Boolean = response.body?.response?.body?.error?.code != "110"
}
