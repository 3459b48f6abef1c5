/*
 * Holds the setBillingAddress arguments: customer number, login token and the address block. Each
 * is written as a required child element named after its service field.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetBillingAddressBasicData(@get:Element(name = "customer_number") @set:Element(name = "customer_number")
                                 var customerNumber: String, @get:Element(name = "login_token") @set:Element(name = "login_token")
                                 var loginToken: String, @get:Element(name = "address_data") @set:Element(name = "address_data")
                                 var addressData: SetBillingAddressData)
