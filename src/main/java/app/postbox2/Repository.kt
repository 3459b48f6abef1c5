package app.postbox2

/** A store of backend data that the application holds for the whole session. */
interface Repository
