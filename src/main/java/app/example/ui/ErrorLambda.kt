package app.example.ui

/**
 * Error handlers of the example screens.
 */
object ErrorLambda {
    /**
     * Logs an error of the animation ticker of AnimatedFragment.
     */
    val intervalError = app.supplier.ErrorLambda.LOG_ERROR
}
