/*
 * Holds the required return element of a change-contract reply, and parsing fails if it is
 * missing.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class ChangeContractResponse: GeneralResponse() {
    @get:Element(name = "return")
    @set:Element(name = "return")
    @Namespace
    var body: ChangeContractResponseData? = null

}
