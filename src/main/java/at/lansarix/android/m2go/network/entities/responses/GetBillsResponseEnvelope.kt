/*
 * Outer SOAP envelope of a bills reply; its required Body, in the SOAP envelope namespace, is read
 * into GetBillsEnvelopeBody.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetBillsResponseEnvelope : GeneralResponseEnvelope() {
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix="SOAP-ENV",reference="http://schemas.xmlsoap.org/soap/envelope")
    var body: GetBillsEnvelopeBody? = null
}
