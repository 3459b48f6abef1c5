package app.contract

import app.meter2.EnergyType
import java.util.Date

/**
 * Contract information.
 *
 * @param id Contract identifier.
 * @param customerNumber Customer number.
 * @param locationId Location identifier.
 * @param title Contract title.
 * @param energyType Energy type, if known.
 * @param yearlyConsumption Yearly consumption, if known.
 * @param yearlyConsumptionNt Yearly NT consumption, if known.
 * @param estimatedPrice Estimated price, if known.
 * @param canChange Whether the contract can be changed, if known.
 * @param contractNumber Contract number.
 * @param meterNumber Meter number.
 * @param priceYear Price year.
 * @param priceValidationNotNeeded Whether price validation is not needed.
 * @param priceBasic Base price.
 * @param priceBasicNt NT base price.
 * @param priceMonthly Monthly price.
 * @param advancePayment Advance payment.
 * @param location Location.
 * @param startDate Contract start date, if known.
 * @param terminationDate Contract termination date, if known.
 * @param isActive Whether the contract is active, if known.
 * @param additionalData Additional data.
 * @param priceDifference Price difference, if known.
 * @param priceDifferenceFormatted Price difference formatted for display.
 * @param isHtNt Whether the contract has HT/NT tariffs.
 * @param isPowerSales Power sales flag.
 * @param priceAdditionalData Additional price data.
 * @param duration Contract duration.
 */
data class Contract(
    val id: String,
    val customerNumber: String,
    val locationId: String,
    val title: String,
    val energyType: EnergyType?,
    val yearlyConsumption: Double?,
    val yearlyConsumptionNt: Double?,
    val estimatedPrice: String?,
    val canChange: Boolean?,
    val contractNumber: String?,
    val meterNumber: String?,
    val priceYear: String?,
    val priceValidationNotNeeded: Boolean,
    val priceBasic: String?,
    val priceBasicNt: String?,
    val priceMonthly: String?,
    val advancePayment: String?,
    val location: String,
    val startDate: Date?,
    val terminationDate: Date?,
    val isActive: Boolean?,
    val additionalData: List<AdditionalData>,
    val priceDifference: Double?,
    val priceDifferenceFormatted: String?,
    val isHtNt: Boolean?,
    val isPowerSales: Boolean?,
    val agreements: List<ContractAgreement>,
    val priceAdditionalData: List<List<AdditionalData>>?,
    val ruleId: String?,
    val duration: String?,
) {
    /** The id under which a contract change names the source contract. */
    val contractId: String get() = id

    /** The id under which a contract change names the chosen offer: its tariff rule. */
    val offerId: String? get() = ruleId
}
