/*
 * Maps the four optional Boolean switches of the setup's online configuration. Each stays null
 * when its element is missing, so null and false mean different things.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root (strict = false)
class GetSetupOnlineData {
    @get:Element (name="registration_default", required=false)
    @set:Element (name="registration_default", required=false)
    var defaultRegister: Boolean? = null
    @get:Element (name="set_customer", required=false)
    @set:Element (name="set_customer", required=false)
    var setCustomer: Boolean? = null
    @get:Element (name="registration_supported", required=false)
    @set:Element (name="registration_supported", required=false)
    // Filled from "registration_supported". The property name differs from the element name, so
    // look up server fields by element name when changing this mapping.
    var setRegister: Boolean? = null
    @get:Element (name="unset_customer", required=false)
    @set:Element (name="unset_customer", required=false)
    var unsetCustomer: Boolean? = null
}
