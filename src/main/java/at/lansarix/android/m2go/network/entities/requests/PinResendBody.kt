/*
 * Wraps a typed parameter body so that it is written as the ns1:requestConfirmationCode element.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class PinResendBody(
    @get:Element(name = "ns1:requestConfirmationCode")
    @set:Element(name = "ns1:requestConfirmationCode")
    var body: TypedParamsBody
)
