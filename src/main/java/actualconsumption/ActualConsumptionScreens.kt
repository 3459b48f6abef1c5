package actualconsumption

/*
 * The actual-consumption screens as the fragment factory names them, joined to the fragments that
 * hold their behaviour.
 */
typealias M2GoActualConsumptionMeterFragment = app.consumption.ConsumptionFragment
typealias M2GoActualConsumptionCalculationFragment = app.consumption.ActualConsumptionFragment2
typealias M2GoActualConsumptionDetailFragment = app.consumption.ActualConsumptionFragment3
typealias M2GoActualConsumptionCostDetailFragment = app.consumption.ActualConsumptionSummaryFragment
typealias M2GoActualConsumptionDownPaymentDetailFragment = app.consumption.ActualConsumptionFragment4
typealias M2GoActualConsumptionFilterFragment = app.consumption.ConsumptionFilterFragment
