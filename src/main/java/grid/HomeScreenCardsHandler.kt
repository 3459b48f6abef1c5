package grid

/** The activity that shows the home screen cards and hears of their changes. */
typealias HomeScreenCardsHandler = app.ui3.DataStore
