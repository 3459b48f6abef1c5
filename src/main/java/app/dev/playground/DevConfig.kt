package app.dev.playground

/**
 * Developer settings of the playground, emitted through DevPlaygroundFragment.viewCreatedSubject
 * when they change.
 */
class DevConfig {
    var enabled: Boolean = false
    var debugBuild: Boolean = false
    var first: Boolean = false
    var logFilePath: String? = null

    /** The log file the playground shows; null while none is stored. */
    val path: String? get() = logFilePath
}
