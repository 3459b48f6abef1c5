/*
 * Holds the required return element of a global setup reply as GetGlobalSetupResponseData, under a
 * Namespace annotation naming no prefix.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetGlobalSetupResponse : GeneralResponse() {

    @get:Element(name = "return")
    @set:Element(name = "return")
    @Namespace
    var body: GetGlobalSetupResponseData? = null

}
