package app.analytics

/**
 * A screen with a title whose controller is told once the screen has been created
 * (ActionDispatcher2 does that for each screen it builds).
 */
interface TitledScreen {

    /** Told when the screen has been created. */
    fun interface ScreenController {
        fun notifyCreated()
    }

    /** The screen's controller; null when the screen has none. */
    fun getScreenController(): ScreenController? = null
}
