/*
 * Meter setup settings read from the data element of a setup reply; the five scalar limits are
 * optional and stay null when missing, while both lists are required.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
class GetMeterSetupData : BasicData() {
    /**
     * Parsed as an integer, so non-numeric text in limit_past makes deserialization fail.
     */
    @get:Element(name = "limit_past", required = false)
    @set:Element(name = "limit_past", required = false)
    var limitPast: Int? = null
    @get:Element(name = "limit_unit_past", required = false)
    @set:Element(name = "limit_unit_past", required = false)
    var limitUnitPast: String? = null
    @get:Element(name = "allow_zero_crossing", required = false)
    @set:Element(name = "allow_zero_crossing", required = false)
    var allowZeroCrossing: Boolean? = null
    @get:Element(name = "allow_zero_crossing_estimate", required = false)
    @set:Element(name = "allow_zero_crossing_estimate", required = false)
    var allowZeroCrossingEstimate: Boolean? = null
    @get:Element(name = "max_deviation_percent", required = false)
    @set:Element(name = "max_deviation_percent", required = false)
    var maxDeviationPercent: Int? = null
    /**
     * No required = false here, so a reply without medium_mapping fails to parse rather than
     * yielding null.
     */
    @get:ElementList(entry = "item", name = "medium_mapping")
    @set:ElementList(entry = "item", name = "medium_mapping")
    var mediumTypes: List<MediumType>? = null
    /**
     * Also required; each item under reading_types becomes one ReadingType.
     */
    @get:ElementList(entry = "item", name = "reading_types")
    @set:ElementList(entry = "item", name = "reading_types")
    var readingTypes: List<ReadingType>? = null
}
