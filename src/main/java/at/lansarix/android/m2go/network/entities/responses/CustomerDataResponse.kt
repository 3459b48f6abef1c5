/*
 * Reads the required return element of getCustomerDataResponse, in an empty namespace, into body
 * as CustomerDataResponseData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class CustomerDataResponse : GeneralResponse()
{
    @property:Namespace()
    @get:Element(name = "return")
    @set:Element(name = "return")
    var body: CustomerDataResponseData? = null
}
