/*
 * True unless the login response error code equals 110 as a string; a null along the chain also
 * gives true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.UserLoginResponseEnvelope

object LoginErrorCheck : (UserLoginResponseEnvelope) -> Boolean {
    override fun invoke(response: UserLoginResponseEnvelope): Boolean = response.body?.response?.body?.error?.code != "110"
}
