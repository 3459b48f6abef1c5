/*
 * Adds an optional data element to GenericResponseData, read as a ContactEntry and left null when
 * absent.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element

class SetCustomerContactResponseData: GenericResponseData() {
	@get:Element(name = "data", required = false)
	@set:Element(name = "data", required = false)
	var data: ContactEntry? = null
}
