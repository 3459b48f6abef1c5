package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * m2go
 * SubmitReadingData.kt
 * Purpose: The actual data on an submit meter request
 *
 * each SubmitReadingData must have the corresponding login token of the customer user and the
 * customer number an array of SubmitMeterData packages the meter-readings
 */
class SubmitReadingData
/**
 * Carries customer number, login token and meter data for one submitReadings call. All three are
 * non-null, and each becomes its own child element.
 */
constructor(@get:Element(name = "customer_number")
            @set:Element(name = "customer_number")
            var customerNumber: String,
            @get:Element(name = "login_token")
            @set:Element(name = "login_token")
            var loginToken: String,
            @get:Element(name = "reading_data")
            @set:Element(name = "reading_data")
            var readingData: SubmitMeterDataEnvelope)
