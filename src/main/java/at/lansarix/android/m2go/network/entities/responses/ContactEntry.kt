/*
 * One contact record whose id, type and value are read as text, on top of whatever BasicData maps.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class ContactEntry : BasicData()
{
    /**
     * The id element is exposed as contactId; each field here is null when its element is missing.
     */
    @get:Element(name = "id", required = false)
    @set:Element(name = "id", required = false)
    var contactId: String? = null

    @get:Element(name = "contact_type", required = false)
    @set:Element(name = "contact_type", required = false)
    var contactType: String? = null

    @get:Element(name = "value", required = false)
    @set:Element(name = "value", required = false)
    var contactValue: String? = null
}
