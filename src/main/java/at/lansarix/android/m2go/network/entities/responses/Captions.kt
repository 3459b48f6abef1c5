/*
 * Maps a set of optional caption texts from a reply. Absent elements leave null, and unknown ones
 * are skipped because strict is false.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class Captions {
    @get:Element(name = "caption_marketing_approval", required = false)
    @set:Element(name = "caption_marketing_approval", required = false)
    var captionMarketingApproval: String? = null

    @get:Element(name = "online_customer", required = false)
    @set:Element(name = "online_customer", required = false)
    var onlineCustomer: String? = null

    /**
     * This is a separate element from online_customer, and each is read on its own, so either may
     * be null.
     */
    @get:Element(name = "online_customer_unset", required = false)
    @set:Element(name = "online_customer_unset", required = false)
    var onlineCustomerUnset: String? = null
}
