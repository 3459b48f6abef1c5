/*
 * Login reply payload: the optional "data" element is read as a Boolean and left null when the
 * server leaves it out.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root (strict = false)
open class LoginResponseData : GenericResponseData () {
    @get:Element (name = "data", required = false)
    @set:Element (name = "data", required = false)
    var data: Boolean? = null
}
