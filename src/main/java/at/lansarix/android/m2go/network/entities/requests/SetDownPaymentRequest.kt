/*
 * Builds the SOAP envelope for the saveAmount call, with the client credentials in the header.
 * create starts from four required parameters, appends the optional ones in a fixed order and then
 * nests the list in the body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name="SOAP-ENV:Envelope")
class SetDownPaymentRequest (header: Header, @get:Element(name="SOAP-ENV:Body") @set:Element(name="SOAP-ENV:Body") var bbody: SetDownPaymentBody) : GeneralRequestEnvelope(header)
{
    companion object {
        /**
         * nocache defaults to true, so callers get the _nocache flag unless they pass false.
         * ignoreRestrictions is left out of the request when null but is sent when false.
         */
        fun create(clientUserName: String,
                   clientPassword: String,
                   customerNumber:String,
                   amountId: String,
                   partialAmountId: String?,
                   value: Double,
                   loginToken: String,
                   nocache: Boolean = true,
                   ignoreRestrictions: Boolean? = null
        ): SetDownPaymentRequest {
            val header = Header(Login(clientUserName, clientPassword))

            // value is converted with Double.toString, so 12.5 becomes "12.5" and 100.0 becomes
            // "100.0". amountId is handed to createInt as a string and is not parsed here.
            val params = mutableListOf<TypedParams>(
                TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                TypedParams(TypedParam.createString("amount_id"), TypedParam.createInt(amountId)),
                TypedParams(TypedParam.createString("value"), TypedParam.createFloat(value.toString())),
                TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken))
            )

            if (partialAmountId != null)
                params.add(TypedParams(TypedParam.createString("partial_amount_id"), TypedParam.createInt(partialAmountId)))

            // With the defaults and a null partialAmountId the list holds five entries: the four
            // above plus _nocache.
            if (nocache)
                params.add(TypedParams(TypedParam.createString("_nocache"), TypedParam.createBoolean(true)))

            if (ignoreRestrictions != null)
                params.add(TypedParams(TypedParam.createString("ignore_restrictions"), TypedParam.createBoolean(ignoreRestrictions)))

            return SetDownPaymentRequest(
                header = header,
                bbody = SetDownPaymentBody(TypedParamsBody(
                    TypedParamList(
                        params = params
                    )
                ))
            )
        }
    }
}
