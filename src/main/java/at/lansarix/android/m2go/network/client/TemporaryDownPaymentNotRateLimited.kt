/*
 * Predicate over a down-payment response that is false only when the nested error code equals
 * "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetDownPaymentResponseEnvelope

internal object  TemporaryDownPaymentNotRateLimited :
    (SetDownPaymentResponseEnvelope) -> Boolean {
    override  fun invoke(response: SetDownPaymentResponseEnvelope): Boolean {
        val errorCode =
            response.body?.response?.body?.error?.code
        // A missing error block, or a null code, gives true.
        return errorCode != "110"
    }
}
