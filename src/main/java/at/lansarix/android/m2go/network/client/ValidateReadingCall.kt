/*
 * Builds and sends a validate-reading request on each invoke: every counter reading becomes submit
 * data with its date formatted, then the list is combined with the shared client login, password
 * and token and sent through SIVClient, returning its Single.
 */
package at.lansarix.android.m2go.network.client

import app.meter2.CounterReading
import at.lansarix.android.m2go.network.entities.requests.SubmitCounterData
import at.lansarix.android.m2go.network.entities.requests.ValidateReadingRequest
import at.lansarix.android.m2go.network.entities.responses.ValidateReadingResponseEnvelope
import io.reactivex.Single
import java.text.DateFormat

internal class ValidateReadingCall(
    private val customerNumber: String,
    private val meterId: String,
    private val image64: String?,
    private val imageName: String?,
    private val readings: List<CounterReading>,
    private val dateFormat: DateFormat
) : () -> Single<ValidateReadingResponseEnvelope>
{
  override fun invoke(): Single<ValidateReadingResponseEnvelope>
  {
    // One entry per reading in the same order; an empty readings list sends an empty counterData.
    var counterData: MutableList<SubmitCounterData> = mutableListOf()

    readings.forEach { reading ->
      counterData.add(
          SubmitCounterData.create(
              reading.counterId,
              dateFormat.format(reading.date),
              reading.reading!!,
              reading.reportMethod?.pssTypeValue
          )
      )
    }

    return SIVClient.CLIENT
        .validateReading(
            ValidateReadingRequest.create(
                SIVClient.CLIENT_LOGIN,
                SIVClient.CLIENT_PASSWORD,
                SIVClient.LOGIN_TOKEN,
                customerNumber,
                meterId,
                image64,
                imageName,
                counterData
            )
        )
  }
}
