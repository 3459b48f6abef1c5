/*
 * Wraps the counter readings of one meter as a SOAP-encoded array for Simple XML. Each
 * SubmitCounterData is written as an inline item element, and two attributes carry the array type
 * and the xsi type, both defaulting to fixed strings.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Namespace

/**
 * m2go
 * SubmitMeterDataCouters.kt
 */
class SubmitMeterDataCouters
/**
 * SubmitReadingRequest.create passes only the list, so both attributes keep their defaults.
 */
constructor(
        @get:ElementList(inline = true, name = "counters", entry = "item")
        var params: List<SubmitCounterData>,
        @param:Namespace(prefix = "SOAP-ENC")
        @get:Attribute(name = "SOAP-ENC:arrayType")
        @set:Attribute(name = "SOAP-ENC:arrayType")
        var arrayType: String = "SOAP-ENC:Struct[2]",
        @param:Namespace(prefix = "xsi")
        @get:Attribute(name = "xsi:type")
        @set:Attribute(name = "xsi:type")
        var type: String = "SOAP-ENC:Array"
)
