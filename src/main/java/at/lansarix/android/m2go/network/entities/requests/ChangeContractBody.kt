package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Wraps the typed parameters in the "ns1:changeContract" tag
 */
class ChangeContractBody(
    /**
     * @param body The body for this request
     */
    @get:Element(name = "ns1:changeContract")
    @set:Element(name = "ns1:changeContract")
    var body: TypedParamsBody)
