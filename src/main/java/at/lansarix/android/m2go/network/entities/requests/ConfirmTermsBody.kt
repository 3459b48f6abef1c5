package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Wraps the typed parameters in the "ns1:confirmTerms" tag
 */
class ConfirmTermsBody(
    /**
     * @param body The body for this request
     */
    @get:Element(name = "ns1:confirmTerms")
    @set:Element(name = "ns1:confirmTerms")
    var body: TypedParamsBody)
