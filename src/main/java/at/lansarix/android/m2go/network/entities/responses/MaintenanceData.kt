/*
 * Holds a maintenance window read from XML: a start and an end kept as raw strings, plus an active
 * flag. Each is optional and null when missing.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root( strict = false)
open class MaintenanceData {
    @get:Element( required = false, name = "date_from")
    @set:Element( required = false, name = "date_from")
    var dateFrom: String? = null

    @get:Element( required = false, name = "date_until")
    @set:Element( required = false, name = "date_until")
    var dateUntil: String? = null

    /**
     * Null when the element is absent, so callers should treat null separately from false.
     */
    @get:Element( required = false, name = "active")
    @set:Element( required = false, name = "active")
    var isActive: Boolean? = null

}
