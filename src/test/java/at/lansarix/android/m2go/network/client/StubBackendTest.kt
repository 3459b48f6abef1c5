/*
 * Drives the stub backend over real HTTP with the app's own XML envelopes. Every call goes through
 * post, which serializes a request with the persister, sends it as text/xml to the service path
 * under the backend's base URL and parses the answer into the given envelope type. Each test
 * starts with token, a technical login whose token the later requests carry. It then changes the
 * backend's state, either through its services or directly, and checks how the next answer
 * reflects the change.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import at.lansarix.android.m2go.network.entities.generic.PropertyMapConverter
import at.lansarix.android.m2go.network.entities.requests.GetConsumptionRequest
import at.lansarix.android.m2go.network.entities.requests.GetMeterReadingsRequest
import at.lansarix.android.m2go.network.entities.requests.GetPostboxMessagesRequest
import at.lansarix.android.m2go.network.entities.requests.GetSetupRequest
import at.lansarix.android.m2go.network.entities.requests.LoginRequest
import at.lansarix.android.m2go.network.entities.requests.SetPostboxMessageStateRequest
import at.lansarix.android.m2go.network.entities.requests.SubmitCounterData
import at.lansarix.android.m2go.network.entities.requests.SubmitReadingRequest
import at.lansarix.android.m2go.network.entities.responses.GetConsumptionResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetMeterReadingsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessagesResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.LoginResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetPostboxMessageStateResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SubmitReadingResponseEnvelope
import java.io.File
import java.io.StringWriter
import java.util.Date
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.simpleframework.xml.convert.Registry
import org.simpleframework.xml.convert.RegistryStrategy
import org.simpleframework.xml.core.Persister
import stubs.backend.StubBackend

/**
 * The app's request envelopes, written and read by the Simple persister as SIVClient binds it,
 * against the stub backend: the technical login, code 110 after the token ran out, the maintenance
 * answer, a submitted reading and a message marked read.
 */
class StubBackendTest {

    private val backend = StubBackend(File("stubs/backend/data.json").reader()).start()
    private val http = OkHttpClient()
    /**
     * Binding PropertyMap to PropertyMapConverter in a registry strategy makes the persister write
     * and read that type through the converter.
     */
    private val persister = Persister(RegistryStrategy(Registry().also { it.bind(PropertyMap::class.java, PropertyMapConverter::class.java) }))

    @After
    fun stop() = backend.stop()

    private fun <T> post(service: String, request: Any, type: Class<T>): T {
        val xml = StringWriter().also { persister.write(request, it) }.toString()
        val call = Request.Builder().url(backend.baseUrl + service).post(xml.toRequestBody("text/xml".toMediaType())).build()
        // use closes the response; a missing body fails the test through !!.
        http.newCall(call).execute().use { return persister.read(type, it.body!!.string()) }
    }

    private fun token(): String = post("DefaultServiceHandler", LoginRequest.create("app", "geheim", "technik", "pw"),
        LoginResponseEnvelope::class.java).body!!.success!!.body!!.loginToken!!

    private fun accountSetup(token: String) =
        post("AccountService", GetSetupRequest.create("app", "geheim", token), GetSetupResponseEnvelope::class.java)

    @Test
    fun expiredTokenAnswers110UntilTheNextTechnicalLogin() {
        val first = token()
        // The fresh token's setup answer must not carry error 110.
        assertTrue(GetAccountSetupNotError110(accountSetup(first)))

        backend.expireTokens()
        // After expireTokens the same token gets 110, while the token from a new login passes
        // again.
        assertFalse(GetAccountSetupNotError110(accountSetup(first)))
        assertTrue(GetAccountSetupNotError110(accountSetup(token())))
    }

    @Test
    fun maintenanceSwitchedOnIsReadAsMaintenance() {
        val token = token()
        assertFalse(GetAccountSetupMaintenanceActive(accountSetup(token)))

        // The maintenance flag is flipped in the backend's JSON state directly, with no service
        // call; the same token's next setup answer must then read as maintenance.
        backend.state.getAsJsonObject("maintenance").addProperty("active", true)
        assertTrue(GetAccountSetupMaintenanceActive(accountSetup(token)))
    }

    @Test
    fun submittedReadingShowsInTheMeterHistoryAndALowerOneIsRefused() {
        val token = token()
        fun history() = post("MeterService", GetMeterReadingsRequest.create("app", "geheim", token, "100001", "STR-1001"),
            GetMeterReadingsResponseEnvelope::class.java).body!!.response!!.body!!.data!!.first().readings!!
        fun submit(value: Double) = post("MeterService", SubmitReadingRequest.create("app", "geheim", token, "100001", "M1", null, null,
            listOf(SubmitCounterData.create("M1-1", "01.03.2027", value, null))), SubmitReadingResponseEnvelope::class.java)
        val before = history()

        // A value 123 above the last recorded one must be accepted and add exactly one history
        // entry; a lower value of 1.0 must come back with error code "304".
        assertEquals(true, submit(before.last().value!!.toDouble() + 123.0).body!!.response!!.body!!.success)
        assertEquals(before.size + 1, history().size)
        assertEquals("304", submit(1.0).body!!.response!!.body!!.error!!.code)
    }

    @Test
    fun consumptionOfAYearFollowsTheSubmittedReadings() {
        val token = token()
        // Date(0) is the epoch; the chain picks the consumption captioned "2027", its "E" energy
        // type and that type's first medium.
        fun electricity2027() = post("BillingService", GetConsumptionRequest.create("app", "geheim", token, "100001", null, Date(0)),
            GetConsumptionResponseEnvelope::class.java).body!!.response!!.body!!.data!!.consumptions!!
            .firstOrNull { it.caption == "2027" }?.energyTypes!!.first { it.energyType == "E" }.mediumList!!.first().amount
        // The last reading plus 250, submitted for "01.03.2027", must make the 2027 electricity
        // amount come out as 250 within 0.001.
        val last = post("MeterService", GetMeterReadingsRequest.create("app", "geheim", token, "100001", "STR-1001"),
            GetMeterReadingsResponseEnvelope::class.java).body!!.response!!.body!!.data!!.first().readings!!.last().value!!.toDouble()
        post("MeterService", SubmitReadingRequest.create("app", "geheim", token, "100001", "M1", null, null,
            listOf(SubmitCounterData.create("M1-1", "01.03.2027", last + 250.0, null))), SubmitReadingResponseEnvelope::class.java)

        assertEquals(250.0, electricity2027()!!, 0.001)
    }

    @Test
    fun messageMarkedReadIsReadInTheNextList() {
        val token = token()
        // Looks up message "N1" in the first account's list and returns its state name.
        fun state() = post("PostboxService", GetPostboxMessagesRequest.create("app", "geheim", token, listOf("100001"), null, null),
            GetPostboxMessagesResponseEnvelope::class.java).body!!.response!!.body!!.data!!.first().data!!
            .first { it.message_id == "N1" }.state_name

        // The state must go from "neu" to "gelesen" after one SetPostboxMessageState call for
        // "N1".
        assertEquals("neu", state())
        post("PostboxService", SetPostboxMessageStateRequest.create("app", "geheim", token, "100001", "N1"),
            SetPostboxMessageStateResponseEnvelope::class.java)
        assertEquals("gelesen", state())
    }
}
