package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Getting booked down payments request
 *
 * @param header The header node
 * @param bbody The body node
 */
@Root(name = "SOAP-ENV:Envelope")
class GetBookedDownPaymentsRequest (header: Header,
                                             bbody: GetBookedDownPaymentBody)
    : GeneralRequestEnvelope(header) {

    /**
     * Body node
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetBookedDownPaymentBody = bbody

    /**
     * A null locationId leaves location_id out of the request entirely rather than sending an
     * empty value.
     */
    companion object {

        /**
         * Creates the request for booked down payments
         *
         * @param clientUserName The user name
         * @param clientPassword The password
         * @param customerNumber The customer number
         * @param locationId Location id
         * @param loginToken Login token
         *
         * @return The request
         */
        fun create (clientUserName: String,
                    clientPassword: String,
                    customerNumber: String,
                    locationId: String?,
                    loginToken: String): GetBookedDownPaymentsRequest {

            val header = Header(Login(clientUserName, clientPassword))

            // Mutable so that the optional location parameter can be added. The two fixed
            // parameters always come first.
            val paramList =
                mutableListOf(

                    TypedParams(
                        key = TypedParam.createString("customer_number"),
                        value = TypedParam.createString(customerNumber)),

                    TypedParams(
                        key = TypedParam.createString("login_token"),
                        value = TypedParam.createString(loginToken))

                )

            // When present, location_id is always the last parameter and the only one built with
            // createInt. The String passed in is handed to createInt as it is.
            if (null != locationId) {
                paramList.add(
                    TypedParams(
                        key = TypedParam.createString("location_id"),
                        value = TypedParam.createInt(locationId)))
            }

            val typedParamList =
                TypedParamList(params = paramList)

            val typedParamsBody =
                TypedParamsBody(typedParamList)

            val getBookedDownPaymentBody =
                GetBookedDownPaymentBody(typedParamsBody)

            return GetBookedDownPaymentsRequest(header, getBookedDownPaymentBody)
        }
    }
}
