/*
 * Adds the optional data element, parsed as GetGlobalSetupData, to the fields of
 * GenericResponseData. The class is open, so it can be subclassed.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetGlobalSetupResponseData : GenericResponseData() {

    @get:Element(name = "data", required = false)
    @set:Element(name = "data", required = false)
    var data: GetGlobalSetupData? = null

}
