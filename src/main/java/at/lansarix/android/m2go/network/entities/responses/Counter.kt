/*
 * Maps one meter counter from the service XML: its precision and unit settings, its current state
 * and readings, its display mapping settings and its device identifiers. Every element is
 * optional, and strict = false ignores unknown ones, so a partial reply yields a Counter with null
 * fields instead of an error. Most values stay raw text. Only the three flags are Boolean, and
 * readings is a list of Reading entries.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Annotations sit on the getter and setter, not on a field, so Simple XML reads and writes through
 * the Kotlin accessors.
 */
@Root(strict = false)
open class Counter
{
            /* ENERGY CHARACTERISTICS                           */

    @get:Element(name = "converter_factor", required = false)
    @set:Element(name = "converter_factor", required = false)
    var converterFactor: String? = null


    // Kept as text, so callers convert it to a number themselves; null when absent.
    @get:Element(name = "decimal_places", required = false)
    @set:Element(name = "decimal_places", required = false)
    var decimalPlaces: String? = null

    // Like decimal_places, this is text that callers convert themselves.
    @get:Element(name = "integer_places", required = false)
    @set:Element(name = "integer_places", required = false)
    var integerPlaces: String? = null


    @get:Element(name = "medium_name", required = false)
    @set:Element(name = "medium_name", required = false)
    var mediumName: String? = null


    @get:Element(name = "medium_unit", required = false)
    @set:Element(name = "medium_unit", required = false)
    var mediumUnit: String? = null

    // Kept apart from medium_unit; despite the name, it is read as text, not as a number.
    @get:Element(name = "medium_unit_no", required = false)
    @set:Element(name = "medium_unit_no", required = false)
    var mediumUnitNo: String? = null


            /* STATE                                            */

    @get:Element(name = "is_advance_payment", required = false)
    @set:Element(name = "is_advance_payment", required = false)
    var isAdvancePayment: Boolean? = null

    // Raw text companion of isAdvancePayment; both are read independently, so nothing here keeps
    // them consistent.
    @get:Element(name = "is_advance_payment_raw", required = false)
    @set:Element(name = "is_advance_payment_raw", required = false)
    var isAdvancePaymentRaw: String? = null

    // Reading value as text; lastReadingFormatted holds a separate display string, and neither is
    // derived from the other here.
    @get:Element(name = "last_reading", required = false)
    @set:Element(name = "last_reading", required = false)
    var lastReading: String? = null

    @get:Element(name = "last_reading_formatted", required = false)
    @set:Element(name = "last_reading_formatted", required = false)
    var lastReadingFormatted: String? = null

    // Same split as the reading: lastDate and lastDateRaw are read as two independent strings.
    @get:Element(name = "last_date", required = false)
    @set:Element(name = "last_date", required = false)
    var lastDate: String? = null

    @get:Element(name = "last_date_raw", required = false)
    @set:Element(name = "last_date_raw", required = false)
    var lastDateRaw: String? = null

    // Start and end of the reading period as text; nothing checks that from precedes until.
    @get:Element(name = "reading_date_from", required = false)
    @set:Element(name = "reading_date_from", required = false)
    var readingDateFrom: String? = null

    @get:Element(name = "reading_date_until", required = false)
    @set:Element(name = "reading_date_until", required = false)
    var readingDateUntil: String? = null

    @get:Element(name = "reading_type", required = false)
    @set:Element(name = "reading_type", required = false)
    var readingType: String? = null

    // Each item under readings becomes a Reading; the list is null, not empty, when readings is
    // absent.
    @get:ElementList(name = "readings", entry = "item", required = false)
    @set:ElementList(name = "readings", entry = "item", required = false)
    var readings: List<Reading>? = null

            /* MAPPING INFORMATION                              */

    //TODO: check type!
    @get:Element(name = "mapping_energy_tag", required = false)
    @set:Element(name = "mapping_energy_tag", required = false)
    var mappingEnergyTag: String? = null

    //TODO: check type!
    @get:Element(name = "mapping_precision", required = false)
    @set:Element(name = "mapping_precision", required = false)
    var mappingPrecision: String? = null

    // Simple XML converts Boolean flags from the element text; an absent element leaves null,
    // which differs from false.
    @get:Element(name = "mapping_locked", required = false)
    @set:Element(name = "mapping_locked", required = false)
    var mappingLocked: Boolean? = null

    // The mapping fields parallel the medium fields above but are read separately, so their values
    // may differ.
    @get:Element(name = "mapping_energy_type", required = false)
    @set:Element(name = "mapping_energy_type", required = false)
    var mappingEnergyType: String? = null

    @get:Element(name = "mapping_unit", required = false)
    @set:Element(name = "mapping_unit", required = false)
    var mappingUnit: String? = null

    @get:Element(name = "mapping_medium_name", required = false)
    @set:Element(name = "mapping_medium_name", required = false)
    var mappingMediumName: String? = null

    //TODO: check type!
    @get:Element(name = "mapping_date_min", required = false)
    @set:Element(name = "mapping_date_min", required = false)
    var mappingDateMin: String? = null

    @get:Element(name = "mapping_title", required = false)
    @set:Element(name = "mapping_title", required = false)
    var mappingTitle: String? = null

    // The Kotlin name isHidden maps to mapping_hidden; renaming the property leaves the XML name
    // unchanged, because the annotation fixes it.
    @get:Element(name = "mapping_hidden", required = false)
    @set:Element(name = "mapping_hidden", required = false)
    var isHidden: Boolean? = null

            /* DEVICE IDENTIFICATION                            */

    @get:Element(name = "counter_id", required = false)
    @set:Element(name = "counter_id", required = false)
    var counterId: String? = null

    @get:Element(name = "meter_number", required = false)   // Meter number
    @set:Element(name = "meter_number", required = false)   // Meter number
    var meterNumber: String? = null

    @get:Element(name = "obis_number", required = false)
    @set:Element(name = "obis_number", required = false)
    var obisNumber: String? = null

    // Error and warning arrive as plain text, and nothing in this class acts on them.
    @get:Element(name = "error", required = false)
    @set:Element(name = "error", required = false)
    var error: String? = null

    @get:Element(name = "warning", required = false)
    @set:Element(name = "warning", required = false)
    var warning: String? = null

    // Kept apart from meter_number and counter_id; each identifier is its own optional string.
    @get:Element(name = "meter_point_number", required = false)
    @set:Element(name = "meter_point_number", required = false)
    var meterPointNumber: String? = null
}
