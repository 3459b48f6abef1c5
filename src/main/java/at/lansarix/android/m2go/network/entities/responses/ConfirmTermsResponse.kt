/*
 * Reads the required return element into a GenericResponseWithData, the innermost level of the
 * confirm-terms reply.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class ConfirmTermsResponse : GeneralResponse()
{
    @get:Element(name = "return")
    @set:Element(name = "return")
    @property:Namespace
    var body: GenericResponseWithData? = null
}
