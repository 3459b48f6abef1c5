package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A helper class to create a "add customer" soap request
 */
@Root(name = "SOAP-ENV:Envelope")
class AddCustomerRequest(
    header: Header,

    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var body: AddCustomerBody)
    : GeneralRequestEnvelope(header)
{
    companion object
    {
        /**
         * Creates an "add customer" soap request using the given input
         *
         * @param clientUserName The client user name which will be used
         * @param clientPassword The client password which will be used
         * @param login_token The standard token to operate in the service
         * @param userName The user name which will be used
         * @param customerNumber The customer number which will be used
         * @param meterNumber The optional meter number, only sent if not blank
         * @param billNumber The optional bill number, only sent if not blank
         * @param birthday The optional birthday, only sent if not blank
         *
         * @return The addCustomerRequest
         */
        fun create(clientUserName: String,
                   clientPassword: String,
                   login_token: String,
                   userName: String,
                   customerNumber: String,
                   meterNumber: String? = null,
                   billNumber: String? = null,
                   birthday: String? = null): AddCustomerRequest
        {
            // Client credentials go into the header. The login_token below is a separate body
            // parameter.
            val header = Header(Login(clientUserName, clientPassword))
            // This is a mutable list because the optional entries are appended after it. The three
            // mandatory parameters always come first, ending with login_token.
            val list = mutableListOf(TypedParams(TypedParam.createString("username"), TypedParam.createString(userName)),
                                     TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                                     TypedParams(TypedParam.createString("login_token"), TypedParam.createString(login_token)))

            // Null and blank values (empty or whitespace only) are both skipped, so no empty entry
            // is ever sent. For example, "  " adds nothing, while "123" adds meter_number "123".
            meterNumber?.let {
                if (!meterNumber.isBlank())
                {
                    list.add(TypedParams(TypedParam.createString("meter_number"), TypedParam.createString(it)))
                }
            }
            billNumber?.let {
                if (!billNumber.isBlank())
                {
                    list.add(TypedParams(TypedParam.createString("bill_number"), TypedParam.createString(it)))
                }
            }
            // The parameter is named birthday, but the key sent is "birthdate".
            birthday?.let {
                if (!birthday.isBlank())
                {
                    list.add(TypedParams(TypedParam.createString("birthdate"), TypedParam.createString(it)))
                }
            }
            // Appended entries follow login_token in the fixed order meter_number, bill_number,
            // birthdate. Only the ones that passed the blank check are included.
            return AddCustomerRequest(header, AddCustomerBody(TypedParamsBody(TypedParamList(params = list))))
        }
    }
}
