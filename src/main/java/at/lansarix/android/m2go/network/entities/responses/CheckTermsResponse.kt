/*
 * Maps the required return element of the reply onto a CheckTermsResponseData, stored as body.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class CheckTermsResponse : GeneralResponse()
{
    @get:Element(name = "return")
    @set:Element(name = "return")
    @property:Namespace
    var body: CheckTermsResponseData? = null
}
