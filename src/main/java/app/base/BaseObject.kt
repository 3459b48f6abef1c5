package app.base

/** The base of the app's placeholder tasks; it holds nothing of its own. */
open class BaseObject
