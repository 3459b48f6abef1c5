/*
 * Holds the yearly estimate for a contract, pairing formatted display strings with raw Float
 * amounts read from the same reply. Properties keep the element names in snake case, and every
 * element is optional, so absent ones stay null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict=false)
class GetContractAnnualEstimationData : BasicData() {
    @get:Element(name="advance_payment_gross_formatted",required = false)
    @set:Element(name="advance_payment_gross_formatted",required = false)
    var advance_payment_gross_formatted: String? = null

    @get:Element(name="advance_payment_gross_raw",required = false)
    @set:Element(name="advance_payment_gross_raw",required = false)
    var advance_payment_gross_raw: Float? = null

    /**
     * This property holds the formatted text even though its name lacks the suffix; the numeric
     * value is in annual_amount_raw.
     */
    @get:Element(name="annual_amount_formatted",required = false)
    @set:Element(name="annual_amount_formatted",required = false)
    var annual_amount: String? = null

    @get:Element(name="annual_amount_raw",required = false)
    @set:Element(name="annual_amount_raw",required = false)
    var annual_amount_raw: Float? = null

    @get:Element(name="annual_consumption",required = false)
    @set:Element(name="annual_consumption",required = false)
    var annual_consumption: Float? = null
}
