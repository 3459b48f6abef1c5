/*
 * Maps the "return" element of a login reply onto LoginResponseData, on top of what
 * GeneralResponse provides.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class LoginResponse : GeneralResponse () {
    @Namespace
    @get:Element (name = "return")
    @set:Element (name = "return")
    var body: LoginResponseData? = null
}
