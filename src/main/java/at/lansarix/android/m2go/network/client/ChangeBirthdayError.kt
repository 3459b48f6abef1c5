/*
 * Gives the changeBirthday flow a zero-argument function whose Single comes from j_2.g, called
 * with that name and the text error(...).
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2

import at.lansarix.android.m2go.network.entities.responses.SetBirthdateResponseEnvelope

import io.reactivex.Single

object ChangeBirthdayError : () -> Single<SetBirthdateResponseEnvelope> {
  override operator fun invoke(): Single<SetBirthdateResponseEnvelope> =
      j_2.g("changeBirthday", "error(...)")
}
