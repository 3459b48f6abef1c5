/*
 * Builds the SOAP envelope for ns1:getMeterData. create always sends the customer number, a fixed
 * mode of "counter" and the login token as string params. It adds a boolean _nocache only when
 * asked, so the default call leaves it out.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class GetMeterDataRequest(header: Header, bbody: GetMeterDataBody) : GeneralRequestEnvelope(header) {
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody = bbody

    companion object {
        fun create(clientUserName: String, clientPassword: String, loginToken: String, customerNumber: String, nocache: Boolean = false): GetMeterDataRequest {
            val h = Header(Login(clientUserName, clientPassword))
            val fields = mutableListOf(
                    TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                    TypedParams(TypedParam.createString("mode"), TypedParam.createString("counter")),
                    TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken))
            )
            // With nocache false, which is the default, no _nocache entry is sent at all, not even
            // a false value.
            if (nocache) {
                fields.add(TypedParams(TypedParam.createString("_nocache"), TypedParam.createBoolean(true)))
            }

            val b = GetMeterDataBody(
                    TypedParamsBody(TypedParamList(
                            params = fields
                    )))

            return GetMeterDataRequest(h, b)
        }
    }
}
