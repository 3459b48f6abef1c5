/*
 * Wraps the changePasswordResponse element, which SetPasswordWithPinEnvelopeBody maps under the
 * same name to a more detailed payload.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * The root is non-strict, so other elements in Body are ignored.
 */
@Root(strict = false)
class SetPasswordEnvelopeBody
{
    @get:Element(name = "changePasswordResponse")
    @set:Element(name = "changePasswordResponse")
    @Namespace(prefix = "ns1", reference="https://../services/PSS/Test/CustomerService")
    var response: SetPasswordResponse? = null
}
