/*
 * Holds the meter reading packages sent as reading_data, written by Simple XML as inline item
 * elements with a SOAP-ENC:arrayType attribute.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Namespace

/**
 * m2go
 * SubmitMeterDataEnvelope.kt
 */
class SubmitMeterDataEnvelope
/**
 * SubmitReadingRequest.create passes a one-element list here and leaves the attribute at its
 * default.
 */
constructor(@get:ElementList(inline = true, name = "reading_data", entry = "item")
            @set:ElementList(inline = true, name = "reading_data", entry = "item")
            var params: List<SubmitMeterData>,
            @param:Namespace(prefix = "SOAP-ENC")
            @get:Attribute(name = "SOAP-ENC:arrayType")
            @set:Attribute(name = "SOAP-ENC:arrayType")
            var type: String = "SOAP-ENC:Struct[2]")
