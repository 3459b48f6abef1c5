/*
 * Maps the required return child of changePasswordResponse to a GenericResponseWithData, on top of
 * GeneralResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SetPasswordResponse : GeneralResponse()
{
    @get:Element(name = "return")
    @set:Element(name = "return")
    @Namespace
    public var body : GenericResponseWithData? = null
}
