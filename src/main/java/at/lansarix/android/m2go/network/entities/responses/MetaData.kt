/*
 * Reads the same maintenance_mode element as Meta but maps it to MaintenanceData. The property
 * stays null when the element is missing.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Suppress("MemberVisibilityCanBePrivate")
@Root(strict = false)
open class MetaData {
    @get:Element(name = "maintenance_mode", required = false)
    @set:Element(name = "maintenance_mode", required = false)
    var maintenance: MaintenanceData? = null
}
