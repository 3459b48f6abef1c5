/*
 * Middle level of the sub-customer reply; it maps the required getSubCustomersResponse element,
 * under the ns1 prefix, to ConnectedCustomersDataResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * Other elements inside Body are ignored instead of failing the parse.
 */
@Root(strict = false)
class ConnectedCustomersDataEnvelopeBody
{
    @get:Element(name = "getSubCustomersResponse")
    @set:Element(name = "getSubCustomersResponse")
    @property:Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/DefaultServiceHandler")
    var response: ConnectedCustomersDataResponse? = null
}
