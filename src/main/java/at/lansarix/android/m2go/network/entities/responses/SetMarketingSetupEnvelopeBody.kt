/*
 * Wraps the setMarketingSetupResponse element read from the SOAP Body of a marketing-setup reply.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * strict = false tolerates elements that this class does not declare.
 */
@Root(strict = false)
class SetMarketingSetupEnvelopeBody
{
    @get:Element(name = "setMarketingSetupResponse")
    @set:Element(name = "setMarketingSetupResponse")
    @Namespace(prefix = "ns1", reference="https://../services/PSS/Test/CustomerService")
    var response: SetMarketingSetupResponse? = null
}
