/*
 * Builds the SOAP envelope for a location list query, serialized with the ns1:getLocations body.
 * Unlike the sibling requests, create sends the customer number and login token as plain
 * name-value Param entries through ParamsBody and ParamList, not as typed params.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class GetLocationDataRequest(header: Header, bbody: GetLocationDataBody) : GeneralRequestEnvelope(header) {
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody = bbody

    companion object {
        fun create(clientUserName: String, clientPassword: String, loginToken: String, customerNumber: String): GetLocationDataRequest {
            val h = Header(Login(clientUserName, clientPassword))
            // Only these two fixed params are sent; there is no cache or other optional flag.
            val b = GetLocationDataBody(
                    ParamsBody(
                            ParamList(
                                    params = mutableListOf(
                                            Param("customer_number", customerNumber),
                                            Param("login_token", loginToken)
                                    )
                            )))

            return GetLocationDataRequest(h, b)
        }
    }
}
