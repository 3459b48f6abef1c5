/*
 * Outermost mapping of the sub-customer reply: Body, then getSubCustomersResponse, then return,
 * ending in a nullable list of CustomerData entries.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class ConnectedCustomersResponseEnvelope : GeneralResponseEnvelope()
{
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @property:Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    var body: ConnectedCustomersDataEnvelopeBody? = null
}
