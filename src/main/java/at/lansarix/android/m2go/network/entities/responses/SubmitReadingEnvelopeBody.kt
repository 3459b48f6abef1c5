/*
 * Wraps the submitReadingsResponse element read from the SOAP Body of a reading-submission reply.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * strict = false lets undeclared elements in Body pass without error.
 */
@Root(strict = false)
class SubmitReadingEnvelopeBody
{
    @get:Element(name = "submitReadingsResponse")
    @set:Element(name = "submitReadingsResponse")
    @Namespace(prefix = "ns1", reference="https://../services/PSS/Test/DefaultServiceHandler")
    var response: SubmitReadingResponse? = null
}
