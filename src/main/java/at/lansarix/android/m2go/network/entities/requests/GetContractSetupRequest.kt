/*
 * Builds the SOAP envelope for the setup query. create sends the client credentials in the header
 * and the login token as the only body param.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Data class holding the complete request for retrieving
 * initial setup info from the provider
 */
@Root(name = "SOAP-ENV:Envelope")
class GetContractSetupRequest(header: Header, bbody: GetContractSetupBody) :
        GeneralRequestEnvelope(header) {

    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetContractSetupBody = bbody

    companion object {

        /**
         * Create a new GetContractSetupRequest
         */
        fun create(clientUserName: String, clientPassword: String,
                   loginToken: String): GetContractSetupRequest {

            // The param list has a single login_token entry and no customer_number, unlike the
            // other requests built in this package.
            return GetContractSetupRequest(
                    Header(Login(clientUserName, clientPassword)),
                    GetContractSetupBody(
                            TypedParamsBody(
                                    TypedParamList(null, mutableListOf(
                                            TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken))
                                    )))))
        }
    }

}
