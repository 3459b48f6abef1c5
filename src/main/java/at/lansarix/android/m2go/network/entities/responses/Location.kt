/*
 * Describes one location record from a reply: address parts, names, a time span, bundle-contract
 * markers and the meters attached to it. Every element is optional and non-strict parsing skips
 * unknown ones, so any property may be null. The class is open, so subclasses can add fields while
 * keeping these mappings.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root( strict = false )
open class Location {
    @get:Element( required = false, name = "city" )
    @set:Element( required = false, name = "city" )
    var city: String? = null

    @get:Element( required = false, name = "description" )
    @set:Element( required = false, name = "description" )
    var description: String? = null

    /**
     * Both duration bounds stay as raw strings. Parsing and comparing them is up to the callers.
     */
    @get:Element( required = false, name = "duration_from" )
    @set:Element( required = false, name = "duration_from" )
    var durationFrom: String? = null

    @get:Element( required = false, name = "duration_until" )
    @set:Element( required = false, name = "duration_until" )
    var durationUntil: String? = null

    @get:Element( required = false, name = "location_id" )
    @set:Element( required = false, name = "location_id" )
    var locationId: String? = null

    @get:Element( required = false, name = "location_name" )
    @set:Element( required = false, name = "location_name" )
    var locationName: String? = null

    /**
     * Each "item" child of "meters" becomes a Meter. The list is null when "meters" is absent.
     */
    @get:ElementList( entry = "item", required = false, name = "meters" )
    @set:ElementList( entry = "item", required = false, name = "meters" )
    var meters: List<Meter>? = null

    @get:Element( required = false, name = "postal_city" )
    @set:Element( required = false, name = "postal_city" )
    var postalCity: String? = null

    @get:Element( required = false, name = "street" )
    @set:Element( required = false, name = "street" )
    var street: String? = null

    @get:Element( required = false, name = "street_number" )
    @set:Element( required = false, name = "street_number" )
    var streetNumber: String? = null

    @get:Element( required = false, name = "zip" )
    @set:Element( required = false, name = "zip" )
    var zip: String? = null

    /**
     * Two forms of the bundle flag are kept side by side, both as strings, so callers choose which
     * one to interpret.
     */
    @get:Element( required = false, name = "is_bundle_contract" )
    @set:Element( required = false, name = "is_bundle_contract" )
    var isBundleContract: String? = null

    @get:Element( required = false, name = "is_bundle_contract_raw" )
    @set:Element( required = false, name = "is_bundle_contract_raw" )
    var isBundleContractRaw: String? = null
}
