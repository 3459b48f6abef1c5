/*
 * Return payload of the bill data call. It adds an optional data element, read as a PropertyMap,
 * to the common result fields.
 */
package at.lansarix.android.m2go.network.entities.responses

import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict=false)
open class GetBillResponseData : GenericResponseData()
{
	@Namespace
	@get:Element(required=false, name="data")
	@set:Element(required=false, name="data")
	var data: PropertyMap? = null
}
