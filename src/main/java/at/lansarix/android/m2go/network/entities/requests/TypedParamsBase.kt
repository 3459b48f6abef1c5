/*
 * Holds the key common to map items; TypedParams and TypedParamsArray extend it with a value
 * element, single or array.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * m2go
 * TypedParamsBase.kt
 * Purpose: base typed class
 */
@Root(name = "item", strict = false)
open class TypedParamsBase
constructor(@get:Element(name = "key")
            @set:Element(name = "key")
            var key: TypedParam)
