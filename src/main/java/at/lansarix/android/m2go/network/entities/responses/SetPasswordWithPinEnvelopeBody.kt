/*
 * Reads changePasswordResponse as a SetPasswordWithPinResponse, so the element that
 * SetPasswordEnvelopeBody also maps yields typed PIN data here.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * The root is non-strict, so extra elements in Body are skipped.
 */
@Root(strict = false)
class SetPasswordWithPinEnvelopeBody
{
    @get:Element(name = "changePasswordResponse")
    @set:Element(name = "changePasswordResponse")
    @Namespace(prefix = "ns1", reference="https://../services/PSS/Test/CustomerService")
    var response: SetPasswordWithPinResponse? = null
}
