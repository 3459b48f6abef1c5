package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * m2go
 * SubmitReadingDataParam.kt
 * Purpose: Used by SubmitReadingBody to package the submit readings parameters
 */
class SubmitReadingDataParam
/**
 * Adds the param0 element between submitReadings and the reading data.
 */
constructor(@get:Element(name = "param0")
            @set:Element(name = "param0")
            var param: SubmitReadingData)
