/*
 * Builds the SOAP envelope for a down-payment amounts query, whose body element is ns1:getAmounts
 * through GetDownPaymentBody. create puts the client credentials in the header and always sends
 * the customer number and login token as string params.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class GetDownPaymentsRequest(header: Header, bbody: GetDownPaymentBody) : GeneralRequestEnvelope(header) {
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody = bbody

    companion object {
        fun create(clientUserName: String, clientPassword: String, customerNumber: String, locationId: String?, loginToken: String): GetDownPaymentsRequest {
            val h = Header(Login(clientUserName, clientPassword))

            val params = mutableListOf(
                TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken)))

            // location_id is added only when a location is given, and as an int-typed param, so a
            // null locationId sends no location_id entry at all.
            locationId?.let {
                params.add(TypedParams(TypedParam.createString("location_id"), TypedParam.createInt(locationId)))
            }
            val b = GetDownPaymentBody(
                TypedParamsBody(
                    TypedParamList(
                        params = params
                )))

            return GetDownPaymentsRequest(h, b)
        }
    }
}
