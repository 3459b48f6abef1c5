/*
 * Holds the required return element of a setup reply, under a Namespace annotation that names no
 * prefix.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetDownPaymentSetupResponse : GeneralResponse() {

    @get:Element(name = "return")
    @set:Element(name = "return")
    @Namespace
    var body: GetDownPaymentSetupResponseData? = null

}
