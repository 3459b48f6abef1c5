/*
 * Builds one SOAP setNames answer per error code, parses it with the Simple persister and checks
 * ChangeNamesRetryPredicate on it. The predicate must return false for code 110 and true for code
 * 200.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetNamesResponseEnvelope
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.simpleframework.xml.core.Persister

/** A SOAP answer with error code 110 (login token expired) is the one the client retries after a new login. */
class RetryPredicateTest
{
    // Only the error code varies; success is always false, so both answers are failures.
    private fun answer(code: String) = """
        <SOAP-ENV:Envelope xmlns:SOAP-ENV="http://schemas.xmlsoap.org/soap/envelope/"
            xmlns:ns1="https://../services/PSS/BillingService">
          <SOAP-ENV:Body>
            <ns1:setNamesResponse>
              <return><success>false</success><error><code>$code</code></error></return>
            </ns1:setNamesResponse>
          </SOAP-ENV:Body>
        </SOAP-ENV:Envelope>""".trimIndent()

    @Test
    fun code110IsRetriedOtherErrorsAreNot()
    {
        // The false flag reads non-strictly, so elements the envelope class does not map are
        // skipped instead of failing the parse.
        val expired = Persister().read(SetNamesResponseEnvelope::class.java, answer("110"), false)
        val other = Persister().read(SetNamesResponseEnvelope::class.java, answer("200"), false)

        assertFalse(ChangeNamesRetryPredicate(expired))
        assertTrue(ChangeNamesRetryPredicate(other))
    }
}
