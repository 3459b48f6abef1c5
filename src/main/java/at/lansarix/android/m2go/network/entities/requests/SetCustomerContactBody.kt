/*
 * Wraps the typed parameter list in the ns1:setContact element of the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetCustomerContactBody(
    @get:Element(name="ns1:setContact") @set:Element(name="ns1:setContact") var body : TypedParamsBody
)
