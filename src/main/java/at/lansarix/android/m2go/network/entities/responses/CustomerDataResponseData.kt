/*
 * Extends the generic response data with an optional data element read as CustomerData, left null
 * when the reply has none.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict=false)
open class CustomerDataResponseData : GenericResponseData()
{
    @get:Element(name="data", required=false)
    @set:Element(name="data", required=false)
    var data: CustomerData? = null
}
