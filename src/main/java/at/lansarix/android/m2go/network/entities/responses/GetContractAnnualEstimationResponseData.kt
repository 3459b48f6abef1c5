/*
 * Return payload of the estimation reply, extending GenericResponseData with one optional data
 * element.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetContractAnnualEstimationResponseData :
    GenericResponseData() {

    /**
     * Absent data leaves this null, so callers must check it.
     */
    @Namespace
    @get:Element(name = "data", required = false)
    @set:Element(name = "data", required = false)
    var data: GetContractAnnualEstimationData? = null
}
