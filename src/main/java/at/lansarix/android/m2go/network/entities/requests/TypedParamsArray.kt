/*
 * Represents a map item whose value is an array of typed values rather than a single one.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * m2go
 * TypedParamsArray.kt
 */
@Root(name = "item", strict = false)
class TypedParamsArray
constructor(key: TypedParam,
            @get:Element(name = "value")
            @set:Element(name = "value")
            var value: TypedParamsArrayValue) : TypedParamsBase(key)
{
    companion object
    {
        // Wraps the given entries unchanged in a TypedParamsArrayValue; the entries' own type
        // attributes are not checked.
        fun createString(key: TypedParam, array: List<TypedParam>): TypedParamsArray
        {
            return TypedParamsArray(key, TypedParamsArrayValue(array))
        }
    }
}
