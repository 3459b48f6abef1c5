/*
 * Wraps the setMessageStateResponse element read from the SOAP Body of a postbox message-state
 * reply.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * strict = false ignores any elements the class does not declare.
 */
@Root(strict = false)
class SetPostboxMessageStateEnvelopeBody
{
    @get:Element(name = "setMessageStateResponse")
    @set:Element(name = "setMessageStateResponse")
    @Namespace(prefix = "ns1", reference="https://../services/PSS/Test/ContractService")
    var response: SetPostboxMessageStateResponse? = null
}
