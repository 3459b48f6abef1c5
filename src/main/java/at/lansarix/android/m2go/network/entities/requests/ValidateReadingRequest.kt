/*
 * Builds the SOAP envelope for validating meter readings. create puts the client credentials into
 * the header and a single SubmitReadingData into the body. That SubmitReadingData carries the
 * customer number, the login token and one meter entry with its optional image and counter values.
 * Simple XML writes the whole tree under SOAP-ENV:Envelope.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class ValidateReadingRequest(header: Header, bbody: ValidateReadingBody): GeneralRequestEnvelope(header) {
    companion object {
        /**
         * image64 and imageName may be null and are passed unchanged to SubmitImageData.
         * counterDataList is wrapped as given, with no filtering or checks.
         */
        fun create(clientUserName: String, clientPassword: String, loginToken: String, customerNumber: String, meterId: String, image64: String?, imageName: String?, counterDataList: List<SubmitCounterData>): ValidateReadingRequest {
            return ValidateReadingRequest(
                header = Header(
                    login = Login(
                        userName = clientUserName,
                        password =  clientPassword
                    )
                ),
                bbody = ValidateReadingBody(
                    body = SubmitReadingDataParam(
                        param = SubmitReadingData(
                            customerNumber = customerNumber,
                            loginToken = loginToken,
                            readingData = SubmitMeterDataEnvelope(
                                params = listOf(
                                    SubmitMeterData(
                                        meterId = meterId,
                                        image = SubmitImageData(
                                            name = imageName,
                                            data = image64
                                        ),
                                        params = SubmitMeterDataCouters(
                                            params = counterDataList
                                        )
                                    )
                                )
                            )
                        )
                    )
                )
            )
        }
    }

    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: ValidateReadingBody = bbody
}
