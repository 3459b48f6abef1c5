package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A SOAP call for getting a list of files for a message.
 *
 * @constructor Create new SOAP message for getting message files attached to a message
 * @param header The header entry with the login information.
 * @param bbody The body entry with the request information.
 */
@Root(name = "SOAP-ENV:Envelope")
class GetPostboxMessageFilesRequest(
    header: Header,
    bbody: GetPostboxMessageFilesBody
) : GeneralRequestEnvelope(header) {

    /**
     * Written as the SOAP-ENV:Body element of the envelope. Both accessors are annotated so Simple
     * XML can serialize and deserialize it.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetPostboxMessageFilesBody = bbody

    companion object {

        /**
         * Creates a new SOAP message for getting message files attached to a message
         *
         * @param clientUserName The user name to "log-in" to the service.
         * @param clientPassword The password to "log-in" to the service.
         * @param loginToken The token aquired during log-in.
         * @param customerNumber A customer number of your customer empire
         * @param messageId The message identifier to get a list of the files for.
         * @param rehearse Set to *true* to add the rehearse flag to the request.
         *   This parameter defaults to *false*.
         */
        fun create(
            clientUserName: String, clientPassword: String,
            loginToken: String,
            customerNumber: String, messageId: String,
            rehearse: Boolean = false
        ): GetPostboxMessageFilesRequest {
            // Customer number, message id and login token are always sent, in this order, each as
            // a string-typed value.
            val paramList: MutableList<TypedParams> = mutableListOf(
                TypedParams(
                    key = TypedParam.createString("customer_number"),
                    value = TypedParam.createString(customerNumber)
                ),
                TypedParams(
                    key = TypedParam.createString("message_id"),
                    value = TypedParam.createString(messageId)
                ),
                TypedParams(
                    key = TypedParam.createString("login_token"),
                    value = TypedParam.createString(loginToken)
                ),
            )

            // The _rehearse entry is appended last and only when rehearse is true, so its value is
            // always true. False leaves it out entirely.
            if (rehearse) {
                paramList.add(
                    TypedParams(
                        key = TypedParam.createString("_rehearse"),
                        value = TypedParam.createBoolean(rehearse)
                    )
                )
            }

            // The credentials go into the header, and the parameter list goes into the
            // ns1:getMessageFiles body.
            return GetPostboxMessageFilesRequest(
                header = Header(
                    login = Login(clientUserName, clientPassword)
                ),
                bbody = GetPostboxMessageFilesBody(
                    body = TypedParamsBody(
                        params = TypedParamList(
                            params = paramList
                        )
                    )
                )
            )
        }

    }

}
