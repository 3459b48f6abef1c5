/*
 * Wraps a typed parameter body so that it is written as ns1:removeAccount.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class RemoveAccountBody(
    @get:Element(name = "ns1:removeAccount")
    @set:Element(name = "ns1:removeAccount")
    var body: TypedParamsBody
)
