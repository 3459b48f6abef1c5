package app.ui2

/** Marker values of the element channel that ScreenActions kind 0 compares against. */
object ChannelSymbols {
    /** Stands for a closed channel: an element that meets it was not delivered. */
    @JvmField
    val CLOSED = Any()
}
