package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A SOAP call for getting meter readings.
 *
 * @constructor Create new meter reading request for SOAP.
 * @param header The header entry with the login information.
 * @param bbody The body entry with the request information.
 */
@Root(name = "SOAP-ENV:Envelope")
class GetMeterReadingsRequest(
    header: Header,
    bbody: GetMeterReadingsBody
) : GeneralRequestEnvelope(header) {

    /**
     * The body element name carries the SOAP-ENV prefix literally. Both getter and setter are
     * annotated so Simple XML can use the property when writing and reading.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetMeterReadingsBody = bbody

    companion object {

        /**
         * Create new  meter reading request for SOAP.
         *
         * @param clientUserName The user name to "log-in" to the service.
         * @param clientPassword The password to "log-in" to the service.
         * @param loginToken The token aquired during log-in.
         * @param customerNumber The customer number.
         * @param meterNumber The meter number.
         * @param nocache Set to *true* to bypass internal caching. Defaults to *true*.
         */
        fun create(
            clientUserName: String, clientPassword: String,
            loginToken: String,
            customerNumber: String, meterNumber: String,
            nocache: Boolean = true
        ): GetMeterReadingsRequest {
            // The header carries only the client credentials. The login token goes separately in
            // the body parameters.
            val header: Header = Header(
                login = Login(clientUserName, clientPassword)
            )

            // The parameter order is fixed: customer number, meter number, then login token. All
            // three are always sent as string-typed values, even when empty.
            val paramList: MutableList<TypedParams> = mutableListOf(
                TypedParams(
                    key = TypedParam.createString("customer_number"),
                    value = TypedParam.createString(customerNumber)
                ),
                TypedParams(
                    key = TypedParam.createString("meter_number"),
                    value = TypedParam.createString(meterNumber)
                ),
                TypedParams(
                    key = TypedParam.createString("login_token"),
                    value = TypedParam.createString(loginToken)
                )
            )

            // The _nocache entry exists only when nocache is true. Passing false leaves it out
            // rather than sending false.
            if (nocache) {
                paramList.add(
                    TypedParams(
                        key = TypedParam.createString("_nocache"),
                        value = TypedParam.createBoolean(true)
                    )
                )
            }

            val bbody: GetMeterReadingsBody = GetMeterReadingsBody(
                body = TypedParamsBody(
                    params = TypedParamList(
                        params = paramList
                    )
                )
            )

            return GetMeterReadingsRequest(header, bbody)
        }
    }
}
