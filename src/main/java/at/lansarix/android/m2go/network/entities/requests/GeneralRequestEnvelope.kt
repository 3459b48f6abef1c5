package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList

/**
 * Base of every SOAP request envelope: declares the prefixes that the element names below carry
 * literally (SOAP-ENV:, ns1: to ns3:, xsi:, xsd:, nsi:) and holds the header with the client login.
 */
@NamespaceList(
        Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        Namespace(prefix = "ns1", reference = "urn:pss"),
        Namespace(prefix = "ns2", reference = "http://xml.apache.org/xml-soap"),
        Namespace(prefix = "ns3", reference = "urn:pss-auth"),
        Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        Namespace(prefix = "nsi", reference = "http://www.w3.org/2001/XMLSchema-instance")
)
abstract class GeneralRequestEnvelope(
        @get:Element(name = "SOAP-ENV:Header")
        @set:Element(name = "SOAP-ENV:Header")
        var header: Header)
