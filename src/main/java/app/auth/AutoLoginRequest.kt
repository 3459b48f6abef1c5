/*
 * Single-argument function with two behaviours chosen by mode. Mode 0 resets the customer session,
 * first removing the stored auto-login credentials from shared preferences when clearCredentials
 * is set. Any other mode expects Unit and yields a Single of booked down payments: a locally built
 * envelope marked successful when clearCredentials is set, otherwise a SIVClient request for the
 * customer number and location held in primary and secondary.
 */
package app.auth

import android.content.Context
import app.customer.CustomerSessionManager
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetBookedDownPaymentsEnvelopeBody
import at.lansarix.android.m2go.network.entities.responses.GetBookedDownPaymentsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetDownPaymentsResponse
import at.lansarix.android.m2go.network.entities.responses.GetDownPaymentsResponseData
import io.reactivex.Single
import kotlin.jvm.internal.Lambda

class AutoLoginRequest(
    private val primary: Any?,
    private val mode: Int,
    private val secondary: Any?,
    private val clearCredentials: Boolean,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(v: Any?): Any? {
        when (mode) {
            0 -> {
                val sessionManager = primary as CustomerSessionManager
                if (clearCredentials) {
                    with(secondary as Context) {
                        // A mode of 0 is Context.MODE_PRIVATE, and apply writes the removal
                        // asynchronously.
                        val prefs = getSharedPreferences("m2_autologin_storage", 0)
                        prefs.edit()
                            .remove("m2_autologin_credentials")
                            .apply()
                    }
                }
                // Runs whether or not credentials were cleared, and after the removal when they
                // were.
                sessionManager.resetState()
                return Unit
            }

            else -> {
                v as Unit
                return if (clearCredentials) {
                    // Builds the nested body, response and data by hand so the caller sees success
                    // = true with no network call; every other field keeps its default.
                    val stub = GetBookedDownPaymentsResponseEnvelope()
                    val rBody = GetBookedDownPaymentsEnvelopeBody()
                    val rResp = GetDownPaymentsResponse()
                    val rData = GetDownPaymentsResponseData()
                    rData.success = true
                    rResp.body = rData
                    rBody.response = rResp
                    stub.body = rBody
                    Single.just(stub)
                } else {
                    // In this branch primary must be a String and secondary a nullable String,
                    // unlike mode 0, where they are a session manager and a Context.
                    val customerKey = primary as String
                    val programName = secondary as String?
                    SIVClient.getBookedDownPayments(
                        customerNumber = customerKey,
                        locationId = programName
                    )
                }
            }
        }
    }
}
