/*
 * Maps the SOAP Body of a change-contract reply. Unknown children are skipped because strict is
 * false, but changeContractResponse in the ns1 namespace is required.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class ChangeContractEnvelopeBody {
    @get:Element(name = "changeContractResponse")
    @set:Element(name = "changeContractResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/ContractService")
    var response: ChangeContractResponse? = null
}
