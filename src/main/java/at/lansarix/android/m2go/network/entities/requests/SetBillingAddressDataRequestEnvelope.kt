/*
 * Wraps SetBillingAddressData as an address_data element. type defaults to SOAP-ENC:Struct and
 * carries a Namespace prefix annotation on its constructor parameter only.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SetBillingAddressDataRequestEnvelope(@get:Element(name = "address_data") @set:Element(name = "address_data")
                                           var params: SetBillingAddressData, @param:Namespace(prefix = "SOAP-ENC")
                                           var type: String = "SOAP-ENC:Struct")
