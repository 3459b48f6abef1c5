/*
 * Groups a customer and location with the DownPayment entries read from the amounts wrapper, each
 * child an item element.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict=false)
open class DownPaymentsEntry
{
    @get:Element(name="customer_id", required=false)
    @set:Element(name="customer_id", required=false)
    var customerId: String? = null

    @get:Element(name="location_id", required=false)
    @set:Element(name="location_id", required=false)
    var locationId: String? = null

    // Stays null, not empty, when the amounts element is absent, so callers must handle both.
    @get:ElementList(entry="item", name="amounts", required=false)
    @set:ElementList(entry="item", name="amounts", required=false)
    var downPayments: List<DownPayment>? = null
}
