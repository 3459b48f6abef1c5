/*
 * Wraps a TypedParamsBody so that it is written as the ns1:getPaymentSlips element inside a SOAP
 * body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class JaltaNexPaymentSlipsBody(body: TypedParamsBody) {
    @get:Element(name = "ns1:getPaymentSlips")
    @set:Element(name = "ns1:getPaymentSlips")
    var body: TypedParamsBody = body
}
