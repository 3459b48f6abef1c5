/*
 * Entry type for the PIN password reply, read in the order Body, changePasswordResponse, return,
 * data, code.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SetPasswordWithPinResponseEnvelope : GeneralResponseEnvelope()
{
    /**
     * Body is required, so a missing Body makes parsing throw.
     */
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    public var body: SetPasswordWithPinEnvelopeBody? = null
}
