/*
 * Top-level add-contact reply, which reads the required SOAP-ENV Body element into
 * AddCustomerContactEnvelopeBody alongside anything the base class maps.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class AddCustomerContactResponseEnvelope: GeneralResponseEnvelope() {
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    var body: AddCustomerContactEnvelopeBody? = null
}
