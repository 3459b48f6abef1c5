/*
 * Return payload of the bill info call: the common result fields plus an optional data block with
 * bills and open payments.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict=false)
open class GetBillInfoResponseData : GenericResponseData()
{
	@get:Element(required=false, name="data")
	@set:Element(required=false, name="data")
	var data: GetBillInfoDataResponseData? = null
}
