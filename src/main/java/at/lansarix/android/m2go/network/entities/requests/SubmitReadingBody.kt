package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * m2go
 * SubmitReadingBody.kt
 * Purpose: The submit readngs SOAP body element
 */
class SubmitReadingBody
/**
 * Holds the ns1:submitReadings operation element placed inside the SOAP body.
 */
constructor(@get:Element(name = "ns1:submitReadings")
            @set:Element(name = "ns1:submitReadings")
            var body: SubmitReadingDataParam)
