/*
 * Holds the code element from the data of a PIN password-change reply; code stays null when the
 * element is absent.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element

class SetPasswordWithPinData : GenericResponseData()
{
    @get:Element(name = "code", required = false)
    @set:Element(name = "code", required = false)
    public var code : String? = null
}
