package app.login

/** The session's way of sharing the login (AuthMethod) under the name the home screen uses. */
typealias SyncMode = AuthMethod
