/*
 * Wraps a typed parameter body so that it is written as ns1:removeCustomer.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class RemoveCustomerBody(
    @get:Element(name = "ns1:removeCustomer")
    @set:Element(name = "ns1:removeCustomer")
    var body: TypedParamsBody
)
