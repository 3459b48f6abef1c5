/*
 * Turns a meter's counter readings, with an optional Base64 image and its name, into a
 * submit-reading request and sends it through SIVClient.CLIENT as a Single. Each CounterReading is
 * mapped to one SubmitCounterData entry, with its date formatted by the DateFormat the caller
 * supplies. The credentials and login token are read from SIVClient each time invoke runs.
 */
package at.lansarix.android.m2go.network.client

import app.meter2.CounterReading
import at.lansarix.android.m2go.network.entities.requests.SubmitCounterData
import at.lansarix.android.m2go.network.entities.requests.SubmitReadingRequest
import at.lansarix.android.m2go.network.entities.responses.SubmitReadingResponseEnvelope
import io.reactivex.Single
import java.text.DateFormat

internal class SubmitReadingCall(
    private val customerNumber: String,
    private val meterId: String,
    private val image64: String?,
    private val imageName: String?,
    private val readings: List<CounterReading>,
    private val dateFormat: DateFormat
) : () -> Single<SubmitReadingResponseEnvelope> {
    override fun invoke(): Single<SubmitReadingResponseEnvelope> {
        return SIVClient.CLIENT.submitReading(
            SubmitReadingRequest.create(
                SIVClient.CLIENT_LOGIN,
                SIVClient.CLIENT_PASSWORD,
                SIVClient.LOGIN_TOKEN,
                customerNumber,
                meterId,
                image64,
                imageName,
                readings.map {
                    // Each reading must have a non-null reading value, or the !! throws
                    // NullPointerException while invoke builds the request, before any call is
                    // made. A null reportMethod sends a null type value. An empty list sends an
                    // empty counter list.
                    SubmitCounterData.create(
                        it.counterId,
                        dateFormat.format(it.date),
                        it.reading!!,
                        it.reportMethod?.pssTypeValue
                    )
                }
            )
        )
    }
}
