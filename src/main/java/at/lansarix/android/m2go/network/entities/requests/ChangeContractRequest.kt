/*
 * Builds the SOAP envelope for changing a customer's contract. Header and Login carry the client
 * credentials, and ChangeContractBody wraps five typed string parameters in ns1:changeContract
 * under SOAP-ENV:Body. The companion create is the one place the nested chain is assembled, so
 * callers only supply plain strings.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A helper class to create a "change contract" soap request
 */
@Root(name = "SOAP-ENV:Envelope")
class ChangeContractRequest(
    header: Header,

    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: ChangeContractBody)
    : GeneralRequestEnvelope(header)
{
    companion object
    {
        // No value is checked or converted here: dateFormatted is passed through as given, and
        // blank strings are sent unchanged. The list holds customer_number, contract_id_src,
        // rule_id, date, then login_token, in that order.
        fun create(clientUserName: String,
                   clientPassword:String,
                   loginToken: String,
                   customerNumber: String,
                   contractIdSrc: String,
                   ruleId: String,
                   dateFormatted: String): ChangeContractRequest
                = ChangeContractRequest(Header(Login(clientUserName, clientPassword)),
                                        ChangeContractBody(
                                            TypedParamsBody(
                                                TypedParamList(params = mutableListOf(
                                                    TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                                                    TypedParams(TypedParam.createString("contract_id_src"), TypedParam.createString(contractIdSrc)),
                                                    TypedParams(TypedParam.createString("rule_id"), TypedParam.createString(ruleId)),
                                                    TypedParams(TypedParam.createString("date"), TypedParam.createString(dateFormatted)),
                                                    TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken))))
                                                           )))
    }
}
