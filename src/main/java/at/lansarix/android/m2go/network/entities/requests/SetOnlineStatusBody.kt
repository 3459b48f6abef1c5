/*
 * Wraps the online-status parameters in the ns1:setOnlineStatus element of the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetOnlineStatusBody(
    @get:Element(name = "ns1:setOnlineStatus")
    @set:Element(name = "ns1:setOnlineStatus")
    var body: TypedParamsBody
)
