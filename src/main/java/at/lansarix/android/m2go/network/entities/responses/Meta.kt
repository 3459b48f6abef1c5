/*
 * Holds the response meta block. Its only mapped element, maintenance_mode, becomes a
 * MaintenanceMode, and other meta elements are ignored.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
@Suppress("MemberVisibilityCanBePrivate")
open class Meta {
    @get:Element(name = "maintenance_mode", required = false)
    @set:Element(name = "maintenance_mode", required = false)
    var maintenanceMode: MaintenanceMode? = null
}
