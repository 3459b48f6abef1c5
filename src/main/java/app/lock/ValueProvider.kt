package app.lock

/** Supplies a value on demand; usable as a property delegate (see ValueDelegates.kt). */
fun interface ValueProvider<T> {
    operator fun invoke(): T
}

/** Like [ValueProvider], for values that are worked out from a parameter held by the provider. */
fun interface ValueProviderWithParam<T> {
    operator fun invoke(): T
}
