/*
 * Wraps typed parameters in the ns1:resetPassword operation element that is placed inside the SOAP
 * body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class ResetPasswordBody(@get:Element(name = "ns1:resetPassword") @set:Element(name = "ns1:resetPassword")
                        var body: TypedParamsBody)
