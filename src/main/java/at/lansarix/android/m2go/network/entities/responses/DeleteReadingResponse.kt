/*
 * Reads the required return element of deleteReadingResponse, in an empty namespace, into body as
 * GenericResponseWithData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class DeleteReadingResponse : GeneralResponse()
{
    @property:Namespace()
    @get:Element(name = "return")
    @set:Element(name = "return")
    var body: GenericResponseWithData? = null
}
