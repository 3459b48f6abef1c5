/*
 * Defines a fixed SOAP test envelope that declares the SOAP-ENV and ns1 namespaces, with a login
 * header and a body calling ns1:test with one parameter.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

/**
 * m2go
 * TestRequest.kt
 */
@NamespaceList(
        Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        Namespace(prefix = "ns1", reference = "http://customerportal.example/pss_v4/services/PSS/MeterService")
)
@Root(name = "SOAP-ENV:Envelope")
class TestRequest
constructor(@get:Element(name = "SOAP-ENV:Header")
            @set:Element(name = "SOAP-ENV:Header")
            var header: Header,
            @get:Element(name = "SOAP-ENV:Body")
            @set:Element(name = "SOAP-ENV:Body")
            var body: TestBody)
{
    companion object
    {
        // TEST is built once and shared by everyone who uses it; its properties are var, so
        // changes made through TEST affect every later use.
        val TEST = TestRequest(Header(Login("pss_client", "<CLIENT_PASSWORD>")),
                TestBody(TestData(listOf(Param("TestParameter", "Hallo Welt!")))))
    }
}
