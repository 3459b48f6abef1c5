/*
 * Entry type for a reading submission, read in the order Body, submitReadingsResponse, return,
 * then the data items as Meter.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SubmitReadingResponseEnvelope : GeneralResponseEnvelope()
{
    /**
     * Body is required, so parsing throws without it.
     */
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    public var body: SubmitReadingEnvelopeBody? = null
}
