/*
 * Reads the required return element of getSubCustomersResponse into
 * ConnectedCustomersDataResponseData, which carries the customer list.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class ConnectedCustomersDataResponse : GeneralResponse()
{
    @get:Element(name = "return")
    @set:Element(name = "return")
    @property:Namespace
    var body: ConnectedCustomersDataResponseData? = null
}
