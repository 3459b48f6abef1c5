/*
 * Computes one of three sums from a down payment plan and a map of consumption entries keyed by
 * energy type; kind picks which one. Kinds 0 and 1 add up the totals of the plan's partials that
 * have a matching check value, then lower the sum by the repository's interest rate (0) or raise
 * it by its discount rate (1). Any other kind adds up the suggested monthly payments of the
 * consumption entries that the plan's energy types point to. When there is no plan, each kind
 * returns a fixed fallback instead.
 */
package app.downpayment2

import app.core.BaseApplication
import at.lansarix.android.app.ApplicationImpl
import consumption.ActualConsumptionEntry
import consumption.PartialActualConsumptionEntry as ChartValue
import app.downpayment.DownPayment2
import app.meter2.EnergyType

class ConsumptionSumCalculator(
    private val plan: DownPayment2?,
    private val owner: DownPaymentDetailFragment?,
    checkMap: Map<EnergyType, ActualConsumptionEntry?>?,
    private val kind: Int
) : Function0<Double>  {
    private val checkMap: Map<EnergyType, ActualConsumptionEntry?>? = checkMap

    override fun invoke(): Double {
        when (kind) {
            0 -> {
                var result = 0.0
                val partials = this.plan?.partialDownPayments
                // With no plan, kind 0 returns Double.MIN_VALUE, which is the smallest positive
                // double, not a negative number.
                if (partials == null || this.plan == null) return Double.MIN_VALUE else {
                    // Only partials for which findCheckValue finds an entry with the same medium
                    // name and a non-null suggested payment count toward the sum.
                    val selectedPartials = partials.filter {
                        DownPaymentDetailFragment.findCheckValue(
                            this.checkMap,
                            it
                        ) != null
                    }
                    for (selectedPartial in selectedPartials) {
                        // A partial whose total is null adds 0.
                        result += selectedPartial.total ?: 0.0
                    }
                    val discountRate = (BaseApplication.appHolder.application as ApplicationImpl).getDownPaymentRepository().interestRate
                    // The rate is taken as a fraction of the sum. For example, totals 100 and 50
                    // with a rate of 0.1 give 150 - 15 = 135.
                    return result - (discountRate * result)
                }
            }

            1 -> {
                var result = 0.0
                val partials = this.plan?.partialDownPayments
                // With no plan, kind 1 returns Double.MAX_VALUE.
                if (partials == null || this.plan == null) return Double.MAX_VALUE else {
                    val selectedPartials = partials.filter {
                        DownPaymentDetailFragment.findCheckValue(
                            this.checkMap,
                            it
                        ) != null
                    }
                    for (selectedPartial in selectedPartials) {
                        result += selectedPartial.total ?: 0.0
                    }
                    val discountRate = (BaseApplication.appHolder.application as ApplicationImpl).getDownPaymentRepository().discountRate
                    // With the same totals 100 and 50 and a rate of 0.1, the result is 150 + 15 =
                    // 165.
                    return result + (discountRate * result)
                }
            }

            else -> {
                var result = 0.0
                val partials = this.plan?.partialDownPayments
                if (partials == null || this.plan == null) return result else {
                    // Partials whose energy type has no key in the map, or maps to null, are
                    // dropped.
                    val allPartials = partials.mapNotNull { this.checkMap?.get(it.energyType) }
                    // If several partials share an energy type, they map to the same entry, and
                    // distinct keeps it once so it is not counted twice. For example, two gas
                    // partials and one power partial yield two entries.
                    val energyDistinct = allPartials.distinct()
                    for (checkEntry in energyDistinct) {
                        // Every partial inside an entry is summed, not only the media the plan
                        // contains. A null suggested payment counts as 0.
                        result += checkEntry?.partials?.sumOf { it: ChartValue ->
                            it.suggestedMonthlyPayment ?: 0.0
                        } ?: 0.0
                    }
                    return result
                }
            }
        }
    }

    /**
     * This constructor always uses kind 2 and takes the owner as its last argument.
     */
    constructor (plan: DownPayment2?, checkMap: Map<EnergyType, ActualConsumptionEntry?>?, owner: DownPaymentDetailFragment?) : this(plan, owner, checkMap, 2)
}

/** The lower and upper limits and the estimate's value that a down payment is checked against. */
typealias ThresholdProvider = ConsumptionSumCalculator
