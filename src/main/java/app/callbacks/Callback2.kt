package app.callbacks

/**
 * A callback that takes one value of any type, for example a switch state or a card.
 */
interface Callback2 {
    operator fun invoke(value: Any?)
}
