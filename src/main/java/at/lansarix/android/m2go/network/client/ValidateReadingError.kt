/*
 * Object callable as a function that returns a Single of the validate-reading envelope, obtained
 * from j_2.g with the operation name and a message.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.ValidateReadingResponseEnvelope
import io.reactivex.Single

internal object ValidateReadingError : () -> Single<ValidateReadingResponseEnvelope>
{
  override fun invoke(): Single<ValidateReadingResponseEnvelope>
  {
    return j_2.g("validateReading", "error(...)")
  }
}
