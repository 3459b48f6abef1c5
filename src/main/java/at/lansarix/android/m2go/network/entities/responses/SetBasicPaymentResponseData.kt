/*
 * Adds an optional data element to GenericResponseData; when it is absent, data stays null instead
 * of failing parsing.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element

class SetBasicPaymentResponseData: GenericResponseData() {
	@get:Element(name = "data", required = false)
	@set:Element(name = "data", required = false)
	var data: SetBasicPaymentResponseDataBody? = null
}
