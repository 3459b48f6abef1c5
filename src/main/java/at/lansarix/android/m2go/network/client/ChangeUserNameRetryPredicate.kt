/*
 * Returns false only for the nested error code "110"; a null body, response or error yields true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetUserNameResponseEnvelope

object ChangeUserNameRetryPredicate: (SetUserNameResponseEnvelope) -> Boolean {
  override fun invoke(it: SetUserNameResponseEnvelope) =
     it.body?.response?.body?.error?.code != "110"
}
