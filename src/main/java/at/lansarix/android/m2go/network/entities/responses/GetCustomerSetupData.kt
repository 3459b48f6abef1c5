/*
 * Customer setup payload extending BasicData; every field is optional and stays null when its
 * element is missing, so callers must check each one.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
class GetCustomerSetupData : BasicData() {

    /**
     * Boolean? keeps a missing flag distinct from false.
     */
    @get:Element(name = "bank_data_edit_enabled", required = false)
    @set:Element(name = "bank_data_edit_enabled", required = false)
    var bankDataEditEnabled: Boolean? = null

    /**
     * Nested captions element, parsed as Captions.
     */
    @get:Element(name = "captions", required = false)
    @set:Element(name = "captions", required = false)
    var captions: Captions? = null

    /**
     * One GetContactTypesData per item child of contact_types, in the order read.
     */
    @get:ElementList(name = "contact_types", entry = "item", required = false)
    @set:ElementList(name = "contact_types", entry = "item", required = false)
    var contactTypes: List<GetContactTypesData>? = null

    /**
     * Null means the element was absent, not that it was false.
     */
    @get:Element(name = "marketing_approval_active", required = false)
    @set:Element(name = "marketing_approval_active", required = false)
    var marketingApprovalActive: Boolean? = null

    /**
     * Nested marketing_configuration element, parsed as MarketingConfiguration.
     */
    @get:Element(name = "marketing_configuration", required = false)
    @set:Element(name = "marketing_configuration", required = false)
    var marketingConfiguration: MarketingConfiguration? = null

    /**
     * Read from online_configuration, despite the shorter property name.
     */
    @get:Element(name = "online_configuration", required = false)
    @set:Element(name = "online_configuration", required = false)
    var online: GetSetupOnlineData? = null
}
