/*
 * Builds the SOAP envelope that sets a customer's birthdate, with the client credentials in the
 * header and three string parameters in the body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The root and body element names include the SOAP-ENV prefix as part of the name, so Simple XML
 * writes them exactly as given.
 */
@Root(name="SOAP-ENV:Envelope")
class SetBirthdateRequest (
    header: Header,
    @get:Element(name="SOAP-ENV:Body") @set:Element(name="SOAP-ENV:Body") var body: SetBirthdateBody
) :GeneralRequestEnvelope(header)
{
    companion object {
        /**
         * Each parameter is a TypedParams pair of a string key and a string value, sent in the
         * order customer_number, birthdate, login_token. No date parsing or formatting happens
         * here, so birthday goes out exactly as the caller formatted it.
         */
        fun create(clientUserName:String,
                   clientPassword:String,
                   login_token: String,
                   customerNumber:String,
                   birthday: String) =
            SetBirthdateRequest(
                Header(Login(clientUserName, clientPassword)),
                SetBirthdateBody(
                    TypedParamsBody(
                        TypedParamList(
                            params = listOf(
                                TypedParams(
                                    TypedParam.createString("customer_number"),
                                    TypedParam.createString(customerNumber)
                                ),
                                TypedParams(
                                    TypedParam.createString("birthdate"),
                                    TypedParam.createString(birthday)
                                ),
                                TypedParams(
                                    TypedParam.createString("login_token"),
                                    TypedParam.createString(login_token)
                                )
                            )
                        )
                    )
                )
            )
    }
}
