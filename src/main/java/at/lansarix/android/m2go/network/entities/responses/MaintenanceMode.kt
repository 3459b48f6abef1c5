/*
 * Reads a single optional "active" flag for maintenance mode, which stays null when the element is
 * missing.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root (strict = false)
open class MaintenanceMode {
    @get:Element (required = false, name = "active")
    @set:Element (required = false, name = "active")
    var active: Boolean? = null

}
