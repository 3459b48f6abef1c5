/*
 * Wraps a list of key-value items as the param0 element, with an optional type attribute
 * defaulting to ns2:Map; strict = false lets reading skip unknown elements.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * m2go
 * TypedParamList.kt
 * Purpose: Define a type
 */

@Root(name = "param0", strict = false)
class TypedParamList
/**
 * params accepts any TypedParamsBase, so single values and arrays may be mixed; each is written as
 * an inline item element.
 */
constructor (
        @param:Namespace(prefix = "nsi")
        @get:Attribute(name = "nsi:type", required = false)
        @set:Attribute(name = "nsi:type", required = false)
        var type: String? = "ns2:Map",
        @get:ElementList(inline = true, name = "param0", entry = "item")
        @set:ElementList(inline = true, name = "param0", entry = "item")
        var params: List<TypedParamsBase> )
