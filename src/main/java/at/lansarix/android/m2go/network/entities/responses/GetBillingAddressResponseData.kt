/*
 * Holds one billing address read from a SOAP reply by Simple XML, as a flat set of nullable
 * properties. Strict mode is off, so any element in the reply that no property names is skipped
 * instead of failing the read. Every property is optional, so an absent element leaves its
 * property null. Values are kept as text except the two flags, which are read as Booleans.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict=false)
class GetBillingAddressResponseData : BasicData() {
    @get:Element(name="city",required = false)
    @set:Element(name="city",required = false)
    var city: String? = null

    @get:Element(name="comment",required = false)
    @set:Element(name="comment",required = false)
    var comment: String? = null

    @get:Element(name="contact_name",required = false)
    @set:Element(name="contact_name",required = false)
    var contactName: String? = null

    @get:Element(name="country_code",required = false)
    @set:Element(name="country_code",required = false)
    var countryCode: String? = null

    @get:Element(name="district",required = false)
    @set:Element(name="district",required = false)
    var district: String? = null

    @get:Element(name="flat_number",required = false)
    @set:Element(name="flat_number",required = false)
    var flatNumber: String? = null

    /**
     * Read as a nullable Boolean: null means the element was absent, which callers should not
     * treat as false.
     */
    @get:Element(name="is_billing_active",required = false)
    @set:Element(name="is_billing_active",required = false)
    var isBillingActive: Boolean? = null

    @get:Element(name="is_collection_address",required = false)
    @set:Element(name="is_collection_address",required = false)
    var isCollectionAddress: Boolean? = null

    @get:Element(name="letter_salutation",required = false)
    @set:Element(name="letter_salutation",required = false)
    var letterSalutation: String? = null

    @get:Element(name="name1",required = false)
    @set:Element(name="name1",required = false)
    var name1: String? = null

    @get:Element(name="name2",required = false)
    @set:Element(name="name2",required = false)
    var name2: String? = null

    @get:Element(name="name3",required = false)
    @set:Element(name="name3",required = false)
    var name3: String? = null

    @get:Element(name="name4",required = false)
    @set:Element(name="name4",required = false)
    var name4: String? = null

    @get:Element(name="name5",required = false)
    @set:Element(name="name5",required = false)
    var name5: String? = null

    @get:Element(name="po_box",required = false)
    @set:Element(name="po_box",required = false)
    var poBox: String? = null

    /**
     * The element name is matched literally, spelling included, so it must stay exactly as the
     * server sends it.
     */
    @get:Element(name="residental_area",required = false)
    @set:Element(name="residental_area",required = false)
    var residentalArea: String? = null

    @get:Element(name="salutation",required = false)
    @set:Element(name="salutation",required = false)
    var salutation: String? = null

    @get:Element(name="street",required = false)
    @set:Element(name="street",required = false)
    var street: String? = null

    @get:Element(name="street_number",required = false)
    @set:Element(name="street_number",required = false)
    var streetNumber: String? = null

    @get:Element(name="street_number_ext",required = false)
    @set:Element(name="street_number_ext",required = false)
    var streetNumberExt: String? = null

    @get:Element(name="tax_number",required = false)
    @set:Element(name="tax_number",required = false)
    var taxNumber: String? = null

    /**
     * The validity bounds stay raw text. No date parsing happens here, so format checks fall to
     * whoever reads them.
     */
    @get:Element(name="valid_from",required = false)
    @set:Element(name="valid_from",required = false)
    var validFrom: String? = null

    /**
     * The property is named validTo but is filled from the valid_until element, so search for
     * either name when tracing this value.
     */
    @get:Element(name="valid_until",required = false)
    @set:Element(name="valid_until",required = false)
    var validTo: String? = null

    @get:Element(name="zip",required = false)
    @set:Element(name="zip",required = false)
    var zip: String? = null
}
