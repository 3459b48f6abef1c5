/*
 * Maps one reading from XML: estimated, controlled and invalid markers, its date, value,
 * difference, reading type and formatted value. Lenient parsing skips unknown elements and leaves
 * missing ones null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class Reading {
    @get:Element(name = "is_estimated", required = false)
    @set:Element(name = "is_estimated", required = false)
    var isEstimated: Boolean? = null

    @get:Element(name = "is_controlled", required = false)
    @set:Element(name = "is_controlled", required = false)
    var isControlled: Boolean? = null

    /**
     * Unlike the two flags above, this one is kept as a String, so callers interpret its text
     * themselves.
     */
    @get:Element(name = "is_invalid", required = false)
    @set:Element(name = "is_invalid", required = false)
    var isInvalid: String? = null

    /**
     * The date element is held here as unparsed text.
     */
    @get:Element(name = "date", required = false)
    @set:Element(name = "date", required = false)
    var dateRaw: String? = null

    @get:Element(name = "value", required = false)
    @set:Element(name = "value", required = false)
    var value: String? = null

    @get:Element(name = "difference", required = false)
    @set:Element(name = "difference", required = false)
    var difference: String? = null

    @get:Element(name = "reading_type", required = false)
    @set:Element(name = "reading_type", required = false)
    var readingType: String? = null

    @get:Element(name = "value_formatted", required = false)
    @set:Element(name = "value_formatted", required = false)
    var valueFormatted: String? = null
}
