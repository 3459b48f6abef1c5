/*
 * Wraps message-state parameters in the ns1:setMessageState element of the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetPostboxMessageStateBody(
    @get:Element(name = "ns1:setMessageState")
    @set:Element(name = "ns1:setMessageState")
    var body: TypedParamsBody
)
