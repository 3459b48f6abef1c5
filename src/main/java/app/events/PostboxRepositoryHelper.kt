package app.events

/** Maps a postbox repository value with the stored function (DispatchFunction case 5). */
typealias PostboxRepositoryHelper = app.list.DispatchHelpers
