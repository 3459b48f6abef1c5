/*
 * Maps one meter record from XML: identifiers linking it to a location, customer and contract, its
 * number in plain, complete and prefixed forms, its type and energy type, installation and removal
 * dates, lock and block flags, and a list of counters. Every element is optional and unknown ones
 * are skipped, so a partial record still parses, with its gaps left null. The class is open, so
 * subclasses inherit these mappings.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class Meter {
    @get:Element(name = "meter_id", required = false)
    @set:Element(name = "meter_id", required = false)
    var meterId: String? = null

    @get:Element(name = "location_id", required = false)
    @set:Element(name = "location_id", required = false)
    var locationId: String? = null

    @get:Element(name = "meter_number", required = false)
    @set:Element(name = "meter_number", required = false)
    var meterNumber: String? = null

    @get:Element(name = "meter_number_complete", required = false)
    @set:Element(name = "meter_number_complete", required = false)
    var meterNumberComplete: String? = null

    @get:Element(name = "meter_number_prefix", required = false)
    @set:Element(name = "meter_number_prefix", required = false)
    var meterNumberPrefix: String? = null

    @get:Element(name = "meter_type", required = false)
    @set:Element(name = "meter_type", required = false)
    var meterType: String? = null

    @get:Element(name = "energy_type", required = false)
    @set:Element(name = "energy_type", required = false)
    var energyType: String? = null

    /**
     * Dates are kept as the raw text from the response; nothing here parses or validates them.
     */
    @get:Element(name = "date_installation", required = false)
    @set:Element(name = "date_installation", required = false)
    var dateInstallation: String? = null

    @get:Element(name = "date_removal", required = false)
    @set:Element(name = "date_removal", required = false)
    var dateRemoval: String? = null

    @get:Element(name = "is_locked", required = false)
    @set:Element(name = "is_locked", required = false)
    var isLocked: Boolean? = null

    @get:Element(name = "is_blocked", required = false)
    @set:Element(name = "is_blocked", required = false)
    var isBlocked: Boolean? = null

    @get:Element(name = "customer_id", required = false)
    @set:Element(name = "customer_id", required = false)
    var customerId: String? = null

    @get:Element(name = "contract_id", required = false)
    @set:Element(name = "contract_id", required = false)
    var contractId: String? = null

    /**
     * Expects a counters wrapper holding item children, each parsed as a Counter. Without the
     * wrapper the property stays null rather than becoming an empty list.
     */
    @get:ElementList(entry = "item", name = "counters", required = false)
    @set:ElementList(entry = "item", name = "counters", required = false)
    var counters: List<Counter>? = null
}
