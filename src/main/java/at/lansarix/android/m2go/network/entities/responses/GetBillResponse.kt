/*
 * Reads the required return element of getBillDataResponse into GetBillResponseData; the read
 * fails without it.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetBillResponse : GeneralResponse()
{
	@Namespace
	@get:Element(name="return")
	@set:Element(name="return")
	var body: GetBillResponseData? = null
}
