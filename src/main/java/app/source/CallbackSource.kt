package app.source

/** A source that an [app.callback.OwnerCallback] is made for, together with the value it hands on. */
interface CallbackSource
