package app.example.ui

/**
 * The Rx consumer of app.meter3 under the name MultiClickListener and MeterRemindCard import.
 */
typealias ConsumerAdapter = app.meter3.ConsumerAdapter
