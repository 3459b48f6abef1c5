/*
 * Wraps one changeContract request as a zero-argument function returning an RxJava Single. The
 * customer number, source contract id, rule id and preformatted date are fixed at construction.
 * The client credentials and token come from SIVClient each time invoke runs.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.ChangeContractRequest
import at.lansarix.android.m2go.network.entities.responses.ChangeContractResponseEnvelope

import io.reactivex.Single

class ChangeContractCall(
    private val customerNumber: String,
    private val contractIdSrc: String,
    private val ruleId: String,
    private val dateFormatted: String
) : () -> Single<ChangeContractResponseEnvelope> {
  override operator fun invoke(): Single<ChangeContractResponseEnvelope> =
      SIVClient
          .run {
            // dateFormatted is passed on unchanged, so the caller must supply it already in the
            // form the request expects.
            CLIENT
                .changeContract(
                    ChangeContractRequest.create(
                    clientUserName = CLIENT_LOGIN,
                    clientPassword = CLIENT_PASSWORD,
                    loginToken = LOGIN_TOKEN,
                    customerNumber = customerNumber,
                    contractIdSrc = contractIdSrc,
                    ruleId = ruleId,
                    dateFormatted = dateFormatted
                    )
                )
          }
}
