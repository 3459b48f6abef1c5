package app.mapping

import at.lansarix.android.m2go.network.entities.generic.PropertyMap

/**
 * Picks the entry of a repeated element (a list of maps) that a nested property path goes on with,
 * or null to end the path there.
 */
typealias ValueToTextMapper = (ArrayList<PropertyMap>) -> PropertyMap?
