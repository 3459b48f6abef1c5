package app.http

/**
 * How much LoggingInterceptor writes per call: nothing, the request and answer lines, with their
 * headers, or with headers and bodies.
 */
enum class LogLevel {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
