package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A SOAP call for getting postbox messages.
 *
 * @constructor Create new postbox messages request for SOAP.
 * @param header The header entry with the login information.
 * @param bbody The body entry with the request information.
 */
@Root(name = "SOAP-ENV:Envelope")
class GetPostboxMessagesRequest(
    header: Header,
    bbody: GetPostboxMessagesBody
) : GeneralRequestEnvelope(header) {

    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetPostboxMessagesBody = bbody

    companion object {

        /**
         * Creates a new SOAP message for getting inbox messages.
         *
         * @param clientUserName The user name to "log-in" to the service.
         * @param clientPassword The password to "log-in" to the service.
         * @param loginToken The token aquired during log-in.
         * @param customerNumbers A list of customer numbers of your customer
         *   empire.
         * @param dateFrom A range filter for the earliest date for messages
         *   to be fetched, or *null* for none.
         * @param dateTo A range filter for the latest date for messages
         *   to be fetched, or *null* for none.
         * @param nocache Set to *true* to bypass internal caching. Defaults to *true*.
         * @param rehearse Set to *true* to add the rehearse flag to the request.
         *   This parameter defaults to *false*.
         */
        fun create(
            clientUserName: String, clientPassword: String,
            loginToken: String,
            customerNumbers: List<String>,
            dateFrom: String?,
            dateTo: String?,
            nocache: Boolean = true,
            rehearse: Boolean = false
        ): GetPostboxMessagesRequest {
            // The list is typed TypedParamsBase because customer_numbers is an array entry while
            // the rest are single name/value pairs. An empty customerNumbers list still produces
            // the customer_numbers entry, with no elements. Unlike the meter readings request,
            // _nocache is always sent, carrying either true or false.
            val paramList: MutableList<TypedParamsBase> = mutableListOf(
                TypedParamsArray.createString(
                    TypedParam.createString("customer_numbers"),
                    customerNumbers.map { TypedParam.createString(it) }
                ),
                TypedParams(
                    key = TypedParam.createString("login_token"),
                    value = TypedParam.createString(loginToken)
                ),
                TypedParams(
                    key = TypedParam.createString("_nocache"),
                    value = TypedParam.createBoolean(nocache)
                )
            )

            // dateFrom is passed on as a float-typed value, not a string. A null date sends no
            // entry at all rather than an empty one.
            if (dateFrom != null) {
                paramList.add(
                    TypedParams(
                        key = TypedParam.createString("date_from"),
                        value = TypedParam.createFloat(dateFrom)
                    )
                )
            }
            // dateTo is sent under the parameter name date_until, also float-typed.
            if (dateTo != null) {
                paramList.add(
                    TypedParams(
                        key = TypedParam.createString("date_until"),
                        value = TypedParam.createFloat(dateTo)
                    )
                )
            }
            // _rehearse is added only when true and after any date entries, so its value is always
            // true.
            if (rehearse) {
                paramList.add(
                    TypedParams(
                        key = TypedParam.createString("_rehearse"),
                        value = TypedParam.createBoolean(rehearse)
                    )
                )
            }

            return GetPostboxMessagesRequest(
                header = Header(
                    login = Login(clientUserName, clientPassword)
                ),
                bbody = GetPostboxMessagesBody(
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
