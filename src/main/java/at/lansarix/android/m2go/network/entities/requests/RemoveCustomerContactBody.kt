/*
 * Wraps a typed parameter body so that it is written as the ns1:deleteContact element.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class RemoveCustomerContactBody(
    @get:Element(name = "ns1:deleteContact")
    @set:Element(name = "ns1:deleteContact")
    var body: TypedParamsBody
)
