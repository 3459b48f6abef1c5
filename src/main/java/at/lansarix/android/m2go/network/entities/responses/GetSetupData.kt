/*
 * Holds the two optional sections of the setup payload, "online_configuration" and "register".
 * Unknown child elements are skipped because the root is not strict.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root (strict = false)
class GetSetupData : BasicData () {
    @get:Element (name = "online_configuration", required = false)
    @set:Element (name = "online_configuration", required = false)
    // Null when the reply leaves out the section, so callers must check for null before reading
    // its flags.
    var online: GetSetupOnlineData? = null
    @get:Element (name="register", required=false)
    @set:Element (name="register", required=false)
    var register: GetSetupRegisterData? = null
}
