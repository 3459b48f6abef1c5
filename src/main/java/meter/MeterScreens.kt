package meter

/** The meter reading list: the builder adds its layouts and MeterRemindCard binds the list. */
typealias M2GoMeterReadingListFragment = app.meter3.MeterRemindCard
