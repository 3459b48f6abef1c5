/*
 * Builds the SOAP envelope that sends a customer's billing address. create puts the client
 * credentials in the header, then nests the customer number, the login token and an address record
 * inside body, param and basic-data layers. adaptBillingAddressToData copies the BillingAddress
 * fields into that record before it is nested.
 */
package at.lansarix.android.m2go.network.entities.requests

import app.customer2.BillingAddress
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Both accessors of bbody carry the same annotation, so Simple XML writes the property as the
 * SOAP-ENV:Body element next to the header passed to GeneralRequestEnvelope.
 */
@Root(name = "SOAP-ENV:Envelope")
class SetBillingAddressRequest(header: Header, @get:Element(name = "SOAP-ENV:Body") @set:Element(name = "SOAP-ENV:Body") var bbody: SetBillingAddressBody) : GeneralRequestEnvelope(header) {
    companion object {
         fun create(
            clientUserName: String,
            clientPassword: String,
            loginToken: String,
            customerNumber: String,
            billingAddress: BillingAddress
        ): SetBillingAddressRequest {
             return SetBillingAddressRequest(
                 Header(Login(clientUserName, clientPassword)),
                 SetBillingAddressBody(
                     SetBillingAddressParam(
                         SetBillingAddressBasicData(
                             customerNumber,
                             loginToken,
                             adaptBillingAddressToData(billingAddress)
                         )
                     )
                 )
             )
        }
    }
}

/**
 * The arguments are positional, so their order must match the parameter order of
 * SetBillingAddressData. The fifth slot is always null, so no BillingAddress field reaches it.
 */
private fun adaptBillingAddressToData(billingAddress: BillingAddress) =
     SetBillingAddressData(
        billingAddress.name1,
        billingAddress.name2,
        billingAddress.name3,
        billingAddress.salutation,
        null,
        billingAddress.contactName,
        billingAddress.countryCode,
        billingAddress.city,
        billingAddress.zip,
        billingAddress.street,
        billingAddress.streetNumber,
        billingAddress.streetNumberExt,
        billingAddress.flatNumber,
        billingAddress.poBox,
        billingAddress.district,
        billingAddress.residentalArea,
        billingAddress.taxNumber,
        billingAddress.comment
    )
