package consumption

/** The consumption list screen under the name the fragment factory uses. */
typealias M2GoConsumptionListFragment = app.consumption3.ConsumptionFragment
