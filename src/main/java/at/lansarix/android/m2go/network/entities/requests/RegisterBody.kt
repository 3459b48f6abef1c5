/*
 * Wraps a typed parameter body so that it is written as ns1:registerCustomer.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class RegisterBody(
    @get:Element(name = "ns1:registerCustomer")
    @set:Element(name = "ns1:registerCustomer")
    var body: TypedParamsBody
)
