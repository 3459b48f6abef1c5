package callback

/**
 * A one-argument function that the Java mappers (app.auth.ResultMapper, SwitchFunction, ...) and
 * the download receiver hold and invoke.
 */
interface Callback2<P, R> : (P) -> R
