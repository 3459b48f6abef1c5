/*
 * Outermost type for the down-payment reply, read in the order Body, then saveAmountResponse, then
 * return.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SetDownPaymentResponseEnvelope : GeneralResponseEnvelope()
{
    /**
     * This element has no required = false, so a missing Body aborts parsing.
     */
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    public var body: SetDownPaymentEnvelopeBody? = null
}
