/*
 * Wraps one setBirthday request as a zero-argument function returning an RxJava Single. The
 * customer number and the birthday string are fixed at construction. The client credentials and
 * login token are read from SIVClient only when invoke runs.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.SetBirthdateRequest
import at.lansarix.android.m2go.network.entities.responses.SetBirthdateResponseEnvelope

import io.reactivex.Single

class ChangeBirthdayCall(
    private val customerNumber: String,
    private val birthday: String
) : () -> Single<SetBirthdateResponseEnvelope> {
  override operator fun invoke(): Single<SetBirthdateResponseEnvelope> =
      SIVClient
          .run {
            // The birthday is sent as the string the caller gave, with no parsing or format check
            // here.
            CLIENT
                .setBirthday(
                    SetBirthdateRequest.create(
                        clientUserName = CLIENT_LOGIN,
                        clientPassword = CLIENT_PASSWORD,
                        login_token = LOGIN_TOKEN,
                        customerNumber = customerNumber,
                        birthday = birthday
                    )
                )
          }
}
