/*
 * Maps the test payload to the ns1:test element inside a SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * m2go
 * TestBody.kt
 */
class TestBody
constructor(@get:Element(name = "ns1:test")
            @set:Element(name = "ns1:test")
            var testBody: TestData)
