/*
 * Return payload of the customer contracts reply, adding an optional data element that is read as
 * a PropertyMap.
 */
package at.lansarix.android.m2go.network.entities.responses

import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetContractsResponseData : GenericResponseData() {

    /**
     * Null when data is absent.
     */
    @Namespace
    @get:Element(name = "data", required = false)
    @set:Element(name = "data", required = false)
    var data: PropertyMap? = null
}
