/*
 * Carries the billing address fields that setBillingAddress sends inside address_data, one
 * nullable string per element. It sits at the bottom of the chain SetBillingAddressBody,
 * SetBillingAddressParam, SetBillingAddressBasicData. No field has a default, so all eighteen must
 * be passed, even when null.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Every element is marked required = false, so Simple XML accepts null. A null field is left out
 * of the written XML, and a missing element reads back as null. The element names use snake_case,
 * such as street_number_ext and residental_area, and these differ from the property names. A
 * property can be renamed, but the name inside its annotation must stay unchanged.
 */
class SetBillingAddressData(@get:Element(name = "name1", required = false) @set:Element(name = "name1", required = false)
                            var name1: String?, @get:Element(name = "name2", required = false) @set:Element(name = "name2", required = false)
                            var name2: String?, @get:Element(name = "name3", required = false) @set:Element(name = "name3", required = false)
                            var name3: String?, @get:Element(name = "salutation", required = false) @set:Element(name = "salutation", required = false)
                            var salutation: String?, @get:Element(name = "letter_salutation", required = false) @set:Element(name = "letter_salutation", required = false)
                            var letterSalutation: String?, @get:Element(name = "contact_name", required = false) @set:Element(name = "contact_name", required = false)
                            var contactName: String?, @get:Element(name = "country_code", required = false) @set:Element(name = "country_code", required = false)
                            var countryCode: String?, @get:Element(name = "city", required = false) @set:Element(name = "city", required = false)
                            var city: String?, @get:Element(name = "zip", required = false) @set:Element(name = "zip", required = false)
                            var zip: String?, @get:Element(name = "street", required = false) @set:Element(name = "street", required = false)
                            var street: String?, @get:Element(name = "street_number", required = false) @set:Element(name = "street_number", required = false)
                            var streetNumber: String?, @get:Element(name = "street_number_ext", required = false) @set:Element(name = "street_number_ext", required = false)
                            var streetNumberExt: String?, @get:Element(name = "flat_number", required = false) @set:Element(name = "flat_number", required = false)
                            var flatNumber: String?, @get:Element(name = "po_box", required = false) @set:Element(name = "po_box", required = false)
                            var poBox: String?, @get:Element(name = "district", required = false) @set:Element(name = "district", required = false)
                            var district: String?, @get:Element(name = "residental_area", required = false) @set:Element(name = "residental_area", required = false)
                            var residentalArea: String?, @get:Element(name = "tax_number", required = false) @set:Element(name = "tax_number", required = false)
                            var taxNumber: String?, @get:Element(name = "comment", required = false) @set:Element(name = "comment", required = false)
                            var comment: String?)
