/*
 * Holds one feedback submission: the message, an optional customer number and subject, a type, and
 * the app and OS versions. Each invoke wraps these with SIVClient's client credentials and login
 * token, read at that moment, and sends the request via SIVClient.CLIENT.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.SendFeedbackRequest
import at.lansarix.android.m2go.network.entities.responses.SendFeedbackResponseEnvelope

import io.reactivex.Single

/**
 * customerNumber and subject may be null and are passed to SendFeedbackRequest.create as they are,
 * while the other four strings are non-null.
 */
class SendFeedbackCall(private val message: String,
                       private val customerNumber: String?,
                       private val subject: String?,
                       private val type: String,
                       private val appVersion: String,
                       private val osVersion: String) : () -> Single<SendFeedbackResponseEnvelope> {
    override fun invoke() = SIVClient.CLIENT.sendFeedback(SendFeedbackRequest.create(SIVClient.CLIENT_LOGIN, SIVClient.CLIENT_PASSWORD, SIVClient.LOGIN_TOKEN, message, customerNumber, subject, type, appVersion, osVersion))
}
