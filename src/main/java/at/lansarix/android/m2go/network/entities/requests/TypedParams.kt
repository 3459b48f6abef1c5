package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * m2go
 * TypedParams.kt
 * Purpose: stores a parameter of call
 */
@Root(name = "item", strict = false)
class TypedParams
/**
 * One map entry with a single typed value. The key element comes from the base class.
 */
constructor(key: TypedParam,
            @get:Element(name = "value")
            @set:Element(name = "value")
            var value: TypedParam) : TypedParamsBase(key)
