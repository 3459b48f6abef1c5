/*
 * Reads the SOAP Body of a meter-setup reply; its required getSetupResponse element sits under
 * prefix ns1, and other children are ignored since strict is false.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetMeterSetupEnvelopeBody {
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/MeterService")
    @get:Element(name = "getSetupResponse")
    @set:Element(name = "getSetupResponse")
    var response: GetMeterSetupResponse? = null
}
