/*
 * Reads the required return element of the bill info response into GetBillInfoResponseData; the
 * read fails without it.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetBillInfoResponse : GeneralResponse()
{
	@Namespace
	@get:Element(name="return")
	@set:Element(name="return")
	var body: GetBillInfoResponseData? = null
}
