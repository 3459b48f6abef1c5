/*
 * Holds the required return element of an add-customer reply as GenericResponseWithData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class AddCustomerResponse: GeneralResponse() {
    @get:Element(name = "return")
    @set:Element(name = "return")
    @Namespace
    var body: GenericResponseWithData? = null

}
