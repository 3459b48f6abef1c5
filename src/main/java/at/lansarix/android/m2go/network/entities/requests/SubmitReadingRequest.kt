/*
 * Builds the complete SOAP envelope that submits one meter's reading. create places the client
 * login in the header and the customer's data, image and counters in the body. Data is assembled
 * from the inside out: the image and counter wrappers go into one SubmitMeterData, which is then
 * wrapped in turn by the envelope, reading data, param and body classes, each mapping to one XML
 * element.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * m2go
 * SubmitReadingRequest.kt
 * Purpose: Wrap into one function the inner classes
 */
@Root(name = "SOAP-ENV:Envelope")
class SubmitReadingRequest(header: Header,
                           @get:Element(name = "SOAP-ENV:Body")
                           @set:Element(name = "SOAP-ENV:Body")
                           var bbody: SubmitReadingBody) : GeneralRequestEnvelope(header) {
    companion object {
        /**
         * Each call yields exactly one meter entry; image name and data may be null and are passed
         * unchanged to SubmitImageData.
         */
        fun create(clientUserName: String,
                   clientPassword: String,
                   loginToken: String,
                   customerNumber: String,
                   meterId: String, image64: String?,
                   imageName: String?,
                   counterDataList: List<SubmitCounterData>): SubmitReadingRequest {
            // The client credentials go in the SOAP header, separate from the customer login token
            // placed in the body.
            val login = Login(clientUserName, clientPassword)
            val header = Header(login)
            //build image
            val imageData = SubmitImageData(
                    name = imageName,
                    data = image64)

            //build counters
            val tariffData = SubmitMeterDataCouters(counterDataList)

            val meterDataList = listOf(SubmitMeterData(meterId, imageData, tariffData))

            //Build reading_data
            val readingData = SubmitMeterDataEnvelope(meterDataList)
            //build data
            val submitReadingData = SubmitReadingData(
                    customerNumber = customerNumber,
                    loginToken = loginToken,
                    readingData = readingData)

            // The nesting order gives the element path Body, ns1:submitReadings, param0, then
            // reading_data.
            val readingParam = SubmitReadingDataParam(param = submitReadingData)
            val body = SubmitReadingBody(body = readingParam)
            return SubmitReadingRequest(header, body)
        }
    }
}
