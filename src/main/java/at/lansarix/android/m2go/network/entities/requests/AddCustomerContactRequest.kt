/*
 * Builds the SOAP envelope that adds a contact to a customer. Client credentials go into the
 * header via Header and Login. The login token and contact data become typed string parameters
 * inside ns1:addContact, which AddCustomerContactBody places under SOAP-ENV:Body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A helper class to create a "add customer contact" soap request
 */
@Root(name = "SOAP-ENV:Envelope")
class AddCustomerContactRequest(
    header: Header,

    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: AddCustomerContactBody)
    : GeneralRequestEnvelope(header)
{
    companion object
    {
        // All four parameters are always sent, even when blank, unlike the optional fields of
        // AddCustomerRequest. contactType is sent under the key contact_type and contactValue
        // under value.
        fun create(clientUserName: String, clientPassword:String, loginToken: String, customerNumber: String, contactType: String, contactValue: String): AddCustomerContactRequest
                = AddCustomerContactRequest(Header(Login(clientUserName, clientPassword)),
                                            AddCustomerContactBody(
                                            TypedParamsBody(
                                            TypedParamList(params = listOf(
                                                TypedParams(TypedParam.createString("contact_type"), TypedParam.createString(contactType)),
                                                TypedParams(TypedParam.createString("value"), TypedParam.createString(contactValue)),
                                                TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                                                TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken))))
                                                                        )))
    }
}
