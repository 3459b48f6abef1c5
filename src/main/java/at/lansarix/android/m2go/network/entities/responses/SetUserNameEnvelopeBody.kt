/*
 * Wraps the changeUserNameResponse element found in the SOAP Body of a user-name reply.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * The root is non-strict, so undeclared children are skipped.
 */
@Root(strict = false)
class SetUserNameEnvelopeBody
{
    @get:Element(name = "changeUserNameResponse")
    @set:Element(name = "changeUserNameResponse")
    @Namespace(prefix = "ns1", reference="https://../services/PSS/Test/AccountService")
    var response: SetUserNameResponse? = null
}
