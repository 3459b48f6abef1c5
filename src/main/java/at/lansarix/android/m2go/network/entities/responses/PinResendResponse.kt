/*
 * Extends GeneralResponse with the required return element, parsed as PinResendResponseData;
 * parsing fails if it is absent.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class PinResendResponse: GeneralResponse() {
    @get:Element(name = "return")
    @set:Element(name = "return")
    @Namespace
    var body: PinResendResponseData? = null
}
