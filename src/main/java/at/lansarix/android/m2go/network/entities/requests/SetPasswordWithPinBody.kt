/*
 * Uses the same ns1:changePassword element name as SetPasswordBody, here for the PIN-based
 * variant.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetPasswordWithPinBody(
    @get:Element(name = "ns1:changePassword")
    @set:Element(name = "ns1:changePassword")
    var body: TypedParamsBody
)
