/*
 * Maps the settings block of a down-payment setup reply onto nullable properties with Simple XML:
 * a few Boolean switches, three Double values and a text period. Every element is optional, so an
 * absent tag leaves its property null instead of failing the parse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict set to false, child elements that match no property are skipped rather than raising
 * an error.
 */
@Root(strict = false)
class GetDownPaymentSettingsData {

    /**
     * Simple XML binds through the getter and setter pair, so both annotations must keep the same
     * element name.
     */
    @get:Element(name = "disable_interim_billing", required = false)
    @set:Element(name = "disable_interim_billing", required = false)
    var disableInterimBilling: Boolean? = null

    @get:Element(name = "payment_decrease", required = false)
    @set:Element(name = "payment_decrease", required = false)
    var paymentDecrease: Double? = null

    @get:Element(name = "payment_increase", required = false)
    @set:Element(name = "payment_increase", required = false)
    var paymentIncrease: Double? = null

    @get:Element(name = "payment_lock_value", required = false)
    @set:Element(name = "payment_lock_value", required = false)
    var paymentLockValue: Double? = null

    @get:Element(name = "payment_method_basic_change_debit", required = false)
    @set:Element(name = "payment_method_basic_change_debit", required = false)
    var paymentMethodBasicChangeDebit: Boolean? = null

    @get:Element(name = "payment_method_basic_set_debit", required = false)
    @set:Element(name = "payment_method_basic_set_debit", required = false)
    var paymentMethodBasicSetDebit: Boolean? = null

    @get:Element(name = "payment_method_basic_set_selfpay", required = false)
    @set:Element(name = "payment_method_basic_set_selfpay", required = false)
    var paymentMethodBasicSetSelfpay: Boolean? = null

    @get:Element(name = "payment_period", required = false)
    @set:Element(name = "payment_period", required = false)
    var paymentPeriod: String? = null
}
