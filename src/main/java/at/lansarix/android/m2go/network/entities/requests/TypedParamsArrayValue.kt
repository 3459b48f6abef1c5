/*
 * Writes a list of typed values as item elements inside a value element tagged as a
 * SOAP-ENC:Array.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * m2go
 * TypedParamsArrayValue.kt
 */
@Root(name = "value", strict = false)
class TypedParamsArrayValue
constructor (@get:ElementList(entry = "item", name = "value", inline = true)
             @set:ElementList(entry = "item", name = "value", inline = true)
             var values: List<TypedParam>)
{
    // This attribute is required, so it is always written; it defaults to SOAP-ENC:Array and the
    // constructor does not set it.
    @get:Attribute(name = "nsi:type")
    @set:Attribute(name = "nsi:type")
    @Namespace(prefix = "nsi")
    var type: String = "SOAP-ENC:Array"
}
