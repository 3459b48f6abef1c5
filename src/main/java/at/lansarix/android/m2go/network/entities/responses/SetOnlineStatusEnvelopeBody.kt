/*
 * Wraps the setOnlineStatusResponse element read from the SOAP Body of an online-status reply.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * strict = false lets undeclared elements in Body pass without raising an error.
 */
@Root(strict = false)
class SetOnlineStatusEnvelopeBody
{
    @get:Element(name = "setOnlineStatusResponse")
    @set:Element(name = "setOnlineStatusResponse")
    @Namespace(prefix = "ns1", reference="https://../services/PSS/Test/CustomerService")
    var response: SetOnlineStatusResponse? = null
}
