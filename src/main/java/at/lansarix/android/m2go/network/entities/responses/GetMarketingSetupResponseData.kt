/*
 * Holds the return payload of a marketing-setup response; its optional data element stays null
 * when the reply leaves it out.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class GetMarketingSetupResponseData : GenericResponseData() {
    @get:Element(name = "data", required = false)
    @set:Element(name = "data", required = false)
    var data: GetMarketingSetupData? = null
}
