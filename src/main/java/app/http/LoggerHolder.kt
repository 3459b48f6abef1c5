package app.http

/**
 * The one logger all LoggingInterceptors write through.
 */
object LoggerHolder {
    val logger: ReleaseAwareLogger = ReleaseAwareLogger()
}
