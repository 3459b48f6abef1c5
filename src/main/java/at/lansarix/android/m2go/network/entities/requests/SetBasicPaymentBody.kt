/*
 * Wraps typed parameters in the ns1:setBasicPayment operation element inside the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetBasicPaymentBody(@get:Element(name = "ns1:setBasicPayment") @set:Element(name = "ns1:setBasicPayment")
                          var body: TypedParamsBody)
