/*
 * Wraps a typed parameter body so that it is written as the ns1:confirmRegistration element.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class PinValidationBody(
    @get:Element(name = "ns1:confirmRegistration")
    @set:Element(name = "ns1:confirmRegistration")
    var body: TypedParamsBody
)
