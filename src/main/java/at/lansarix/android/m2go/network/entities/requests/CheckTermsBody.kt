package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Wraps the typed parameters in the "ns1:checkTerms" tag
 */
class CheckTermsBody(
    /**
     * @param body The body for this request
     */
    @get:Element(name = "ns1:checkTerms")
    @set:Element(name = "ns1:checkTerms")
    var body: TypedParamsBody)
