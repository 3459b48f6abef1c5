/*
 * Wraps password-change parameters in the ns1:changePassword element of the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetPasswordBody(
    @get:Element(name = "ns1:changePassword")
    @set:Element(name = "ns1:changePassword")
    var body: TypedParamsBody
)
