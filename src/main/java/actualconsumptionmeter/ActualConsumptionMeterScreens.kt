package actualconsumptionmeter

/* The meter report and scan steps of the actual-consumption flow under the names the fragment factory uses. */
typealias ActualConsumptionMeterReportFragment = app.meter.ActualConsumptionFragment
typealias ActualConsumptionScanFragment = app.meter.ConsumptionScanResultFragment
