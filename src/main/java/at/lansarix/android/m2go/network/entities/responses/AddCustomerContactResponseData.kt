/*
 * Adds an optional data element holding a ContactEntry to the generic reply data, and it stays
 * null when absent.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class AddCustomerContactResponseData: GenericResponseData() {
    @get:Element(name = "data", required = false)
    @set:Element(name = "data", required = false)
    @Namespace
    var item: ContactEntry? = null
}
