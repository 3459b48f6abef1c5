/*
 * Wraps a typed parameter body so that it is written as the ns1:loginUser element.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class LoginBody(
    @get:Element(name = "ns1:loginUser")
    @set:Element(name = "ns1:loginUser")
    var body: TypedParamsBody
)
