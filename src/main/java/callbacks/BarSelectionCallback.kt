package callbacks

/** Receives the outcome of starting a download: a result, or the error that stopped it. */
interface BarSelectionCallback : (Boolean?, Throwable?) -> Any?
