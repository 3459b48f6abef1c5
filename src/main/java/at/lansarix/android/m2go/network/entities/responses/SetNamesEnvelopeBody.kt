/*
 * Wraps the setNamesResponse element inside the SOAP Body of a set-names reply.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * The root is non-strict, so undeclared children of Body are skipped without error.
 */
@Root(strict = false)
class SetNamesEnvelopeBody
{
    @get:Element(name = "setNamesResponse")
    @set:Element(name = "setNamesResponse")
    @Namespace(prefix = "ns1", reference="https://../services/PSS/BillingService")
    var response: SetNamesResponse? = null
}
