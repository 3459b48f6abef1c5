package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * m2go
 * UserLoginBody.kt
 * Purpose: But yet another SOAP body
 */
class UserLoginBody
/**
 * Holds the ns1:loginCustomer operation element placed inside the SOAP body.
 */
constructor(@get:Element(name = "ns1:loginCustomer")
            @set:Element(name = "ns1:loginCustomer")
            var body: TypedParamsBody)
