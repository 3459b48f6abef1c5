/*
 * Builds the SOAP envelope for sending feedback. create always adds five string parameters and
 * appends up to two optional ones. It then nests the list through TypedParamList, TypedParamsBody
 * and SendFeedbackBody, while the client credentials go into the header.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class SendFeedbackRequest(header: Header, bbody: SendFeedbackBody) : GeneralRequestEnvelope(header) {
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: SendFeedbackBody

    /**
     * bbody has no initializer, so the constructor argument is assigned here before the object can
     * be serialized.
     */
    init {
        this.bbody = bbody
    }

    companion object {
        fun create(clientUserName: String, clientPassword: String, loginToken: String, message: String, customerNumber: String?, subject: String?, type: String, appVersion: String, osVersion: String): SendFeedbackRequest {
            val login = Login(clientUserName, clientPassword)
            val header = Header(login)

            // The list is mutable so that optional parameters can be appended after the five
            // required ones: message, login_token, type, app_version and os_version.
            val list = mutableListOf<TypedParams>(TypedParams(
                    TypedParam.createString("message"),
                    TypedParam.createString(message)),
                    TypedParams(
                            TypedParam.createString("login_token"),
                            TypedParam.createString(loginToken)),
                    TypedParams(
                            TypedParam.createString("type"),
                            TypedParam.createString(type)),
                    TypedParams(
                            TypedParam.createString("app_version"),
                            TypedParam.createString(appVersion)),
                    TypedParams(
                            TypedParam.createString("os_version"),
                            TypedParam.createString(osVersion)))

            // Values that are null, empty or only whitespace are skipped rather than sent. For
            // example, customerNumber "  " and subject "Hi" give six parameters, with subject
            // last.
            if (customerNumber != null && !customerNumber.isBlank())
                list.add(TypedParams(
                        TypedParam.createString("customer_number"),
                        TypedParam.createString(customerNumber)))

            if (subject != null && !subject.isBlank())
                list.add(TypedParams(
                        TypedParam.createString("subject"),
                        TypedParam.createString(subject)))

            val list1 = TypedParamList(params = list)
            val body = TypedParamsBody(list1)
            val body1 = SendFeedbackBody(body)
            return SendFeedbackRequest(header, body1)
        }
    }
}
