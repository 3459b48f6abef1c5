package app.postbox2

/** The application's message container is the postbox repository. */
typealias AppContainer = PostboxRepository
