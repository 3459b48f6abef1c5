/*
 * Top of the customer-exists reply: the required SOAP-ENV Body element is read into
 * CustomerExistsBody.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class CustomerExistsResponseEnvelope : GeneralResponseEnvelope()
{
    @property:Namespace(prefix="SOAP-ENV", reference="http://schemas.xmlsoap.org/soap/envelope")
    @get:Element(name="Body")
    @set:Element(name="Body")
    var body: CustomerExistsBody? = null
}
