package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A SOAP call for getting temporary down-payment amounts.
 *
 * @constructor Create new temporary down-payment request for SOAP.
 * @param header The header entry with the login information.
 * @param bbody The body entry with the request information.
 */
@Root(name = "SOAP-ENV:Envelope")
class GetTemporaryDownPaymentsRequest(
    header: Header,
    bbody: GetTemporaryDownPaymentBody
) : GeneralRequestEnvelope(header) {

    /**
     * Serialized as the SOAP-ENV:Body element of the envelope.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetTemporaryDownPaymentBody = bbody

    /**
     * In this create method loginToken comes last, after customerNumber and locationId, unlike the
     * other create methods.
     */
    companion object {

        /**
         * Create new temporary down-payment request for SOAP.
         *
         * @param clientUserName The user name to "log-in" to the service.
         * @param clientPassword The password to "log-in" to the service.
         * @param customerNumber The customer number.
         * @param locationId The location ID, or *null* to send none.
         * @param loginToken The token aquired during log-in.
         */
        fun create(
            clientUserName: String, clientPassword: String,
            customerNumber: String, locationId: String?,
            loginToken: String
        ): GetTemporaryDownPaymentsRequest {
            val header: Header = Header(
                login = Login(clientUserName, clientPassword)
            )

            // Customer number and login token are always sent as string-typed values, in this
            // order.
            val paramList: MutableList<TypedParams> = mutableListOf(
                TypedParams(
                    key = TypedParam.createString("customer_number"),
                    value = TypedParam.createString(customerNumber)
                ),
                TypedParams(
                    key = TypedParam.createString("login_token"),
                    value = TypedParam.createString(loginToken)
                )
            )

            // locationId arrives as a String but is sent as an int-typed value. A null locationId
            // leaves out the location_id entry entirely, and when present it always comes after
            // the login token.
            if (locationId != null) {
                paramList.add(
                    TypedParams(
                        key = TypedParam.createString("location_id"),
                        value = TypedParam.createInt(locationId)
                    )
                )
            }

            val bbody: GetTemporaryDownPaymentBody = GetTemporaryDownPaymentBody(
                body = TypedParamsBody(
                    params = TypedParamList(
                        params = paramList
                    )
                )
            )

            return GetTemporaryDownPaymentsRequest(header, bbody)
        }

    }
}
