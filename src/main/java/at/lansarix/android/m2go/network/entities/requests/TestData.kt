/*
 * Writes the test parameters as a param0 element wrapping one item per Param, not inline.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.ElementList

/**
 * m2go
 * TestData.kt
 */
class TestData
constructor(@get:ElementList(name = "param0", entry = "item")
            @set:ElementList(name = "param0", entry = "item")
            var params: List<Param>)
