/*
 * Describes one contact type read by Simple XML: a type name plus two optional flags. Unlike the
 * other data classes here it has no base class, and unknown elements are ignored.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict=false)
class GetContactTypesData {
    @get:Element(name="contact_type",required = false)
    @set:Element(name="contact_type",required = false)
    var contactType: String? = null

    /**
     * Null when the element is absent, which differs from an explicit false.
     */
    @get:Element(name="delete_last_blocked",required = false)
    @set:Element(name="delete_last_blocked",required = false)
    var deleteLastBlocked: Boolean? = null

    @get:Element(name="is_address_relevant",required = false)
    @set:Element(name="is_address_relevant",required = false)
    var isAddressRelevant: Boolean? = null
}
