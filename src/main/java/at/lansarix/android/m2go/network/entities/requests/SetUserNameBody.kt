/*
 * Wraps user-name change parameters in the ns1:changeUserName element of the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetUserNameBody(
    @get:Element(name = "ns1:changeUserName")
    @set:Element(name = "ns1:changeUserName")
    var body: TypedParamsBody
)
