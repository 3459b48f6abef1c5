/*
 * Wraps typed parameters in the ns1:sendFeedback operation element inside the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SendFeedbackBody(@get:Element(name = "ns1:sendFeedback") @set:Element(name = "ns1:sendFeedback")
                       var body: TypedParamsBody)
