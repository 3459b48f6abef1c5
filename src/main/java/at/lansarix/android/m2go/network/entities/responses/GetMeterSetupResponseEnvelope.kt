/*
 * Root of a meter-setup SOAP reply; the required SOAP-ENV Body leads through getSetupResponse and
 * return down to the setup data.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetMeterSetupResponseEnvelope : GeneralResponseEnvelope() {
    @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope", prefix = "SOAP-ENV")
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    var body: GetMeterSetupEnvelopeBody? = null
}
