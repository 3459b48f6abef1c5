/*
 * Generic reply data plus an optional data element read into ChangeContractData, which is null
 * when absent.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class ChangeContractResponseData: GenericResponseData() {
    @get:Element(name = "data", required = false)
    @set:Element(name = "data", required = false)
    var data: ChangeContractData? = null
}
