/*
 * Adds the optional data element of a billing setup return to GenericResponseData; elements that
 * no property maps are ignored.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict=false)
open class GetBillingSetupResponseData : GenericResponseData() {
    @get:Element(name = "data",required = false)
    @set:Element(name = "data",required = false)
    var data: GetBillingSetupData? = null
}
