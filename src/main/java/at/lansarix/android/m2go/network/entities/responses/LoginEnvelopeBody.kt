/*
 * Maps the SOAP Body of a login reply: its "loginUserResponse" child, in the ns1 namespace
 * declared here, becomes a LoginResponse held in success.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root (strict = false)
class LoginEnvelopeBody {
    @Namespace (
        reference ="https://../services/PSS/Test/DefaultServiceHandler",
        prefix = "ns1")
    @get:Element (name = "loginUserResponse")
    @set:Element (name = "loginUserResponse")
    var success: LoginResponse? = null
}
