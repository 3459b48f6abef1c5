/*
 * Adds an optional data element, parsed as a SetPasswordWithPinData and left null when the reply
 * leaves it out.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element

class SetPasswordWithPinResponseData : GenericResponseData()
{
    @get:Element(name = "data", required = false)
    @set:Element(name = "data", required = false)
    public var data: SetPasswordWithPinData? = null
}
