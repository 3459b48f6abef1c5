/*
 * Adds an optional data element to the inherited response fields; if the reply lacks it, data
 * stays null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class CheckTermsResponseData : GenericResponseData()
{
    @get:Element(name = "data", required = false)
    @set:Element(name = "data", required = false)
    var data: CheckTermsData? = null
}
