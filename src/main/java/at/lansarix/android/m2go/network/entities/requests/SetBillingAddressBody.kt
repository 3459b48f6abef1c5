/*
 * Wraps the param0 argument in the ns1:setBillingAddress operation element inside the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetBillingAddressBody(@get:Element(name = "ns1:setBillingAddress") @set:Element(name = "ns1:setBillingAddress")
                            var body: SetBillingAddressParam)
