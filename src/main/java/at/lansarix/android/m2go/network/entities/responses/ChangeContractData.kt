/*
 * Reply data holding only the optional contract_id_new value as raw text, which is null when
 * absent.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class ChangeContractData: BasicData() {
    @get:Element(name = "contract_id_new", required = false)
    @set:Element(name = "contract_id_new", required = false)
    var contractNewId: String? = null
}
