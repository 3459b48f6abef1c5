/*
 * Wraps the typed parameter list in the ns1:saveAmount element of the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetDownPaymentBody(@get:Element(name = "ns1:saveAmount") @set:Element(name = "ns1:saveAmount") var body: TypedParamsBody)
