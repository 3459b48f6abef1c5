package app.callback

/** The owner that an [OwnerCallback] is made for. */
interface CallbackOwner
