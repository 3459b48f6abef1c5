/*
 * Maps one untyped item with key and value text elements; strict false lets unknown child elements
 * be skipped when reading.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "item", strict = false)
class Param (
    @get:Element(name = "key")
    @set:Element(name = "key")
    var key: String,

    @get:Element(name = "value")
    @set:Element(name = "value")
    var value: String
)
